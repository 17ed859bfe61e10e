/*
 * Screen with a toolbar arrow back to DashBoard and a tab strip bound to a ViewPager holding two
 * fragments, titled "DSR" and "RDPL". The inner adapter keeps fragments and titles in two lists
 * filled in the same order, so tab i shows fragment i under title i.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.fragments.DSRFragmentCharts;
import com.lornelia.dsrapp.rdpl.fragments.RDPLFragmentChart;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch's charts in two tabs: DSR quantity per date and RDPL package per date.
 */
public class Charts extends AppCompatActivity {

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Charts");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Charts.this, DashBoard.class);
                // CLEAR_TOP returns to an existing DashBoard in the task, closing this screen and
                // anything above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        TabLayout tabLayout = findViewById(R.id.tabLayout_charts);
        ViewPager viewPager = findViewById(R.id.list_viewpager_charts);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Both fragments are added before setAdapter, because the adapter is never notified of
        // later additions.
        adapter.addFragment(new DSRFragmentCharts(), "DSR");
        adapter.addFragment(new RDPLFragmentChart(), "RDPL");
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentListString = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only for pages it does not already hold in the
            // FragmentManager. After the activity is recreated, the restored fragments are reused,
            // so the new instances added in onCreate are not shown.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Appending to both lists together keeps each fragment and its title at the same index.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentListString.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentListString.get(position);
        }
    }
}
