/*
 * Shows order follow-up as two swipeable tabs, pending orders first and completed orders second,
 * each backed by its own fragment. onCreate reads the staff id, branch id and auth code from
 * shared preferences, and the "value" intent extra, into fields. It then builds the pager and its
 * tabs before setting up the toolbar. The inner pager adapter holds the fragments and their tab
 * titles in matching order. Both the toolbar arrow and the back key end by starting DashBoard in a
 * cleared task.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.ProductFollowUpAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.fragments.OrderCompletedListFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderPendingListFragment;
import com.lornelia.dsrapp.rdpl.model.ProductFollowUpModel;

import java.util.ArrayList;
import java.util.List;

public class ProductFollowUp extends AppCompatActivity {

    private ArrayList<ProductFollowUpModel> mArrayList = new ArrayList<>();

    private static final String TAG = com.lornelia.dsrapp.rdpl.activities.ProductFollowUp.class.getSimpleName();
    private ProductFollowUp mContext;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private ProductFollowUpAdapter mAdapter;
    private String staffId, branchId;
    private String remainDays = "5";
    private String AuthCode;
    private String intentValue;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_follow_up);
        mContext = this;

        // A missing preference key falls back to an empty string, so these ids are "" rather than
        // null when nothing was saved.
        SharedPreferences userPreferences = getSharedPreferences("UserId", Context.MODE_PRIVATE);
        staffId = userPreferences.getString("userId", "");

        SharedPreferences branchPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = branchPreferences.getString("branchID", "");
        authCode = SharedPreferenceManager.getmInstance(this).getAuthCode();

        intentValue = getIntent().getStringExtra("value");
        initialise();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Product Follow-Up");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, DashBoard.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the existing task,
                // so DashBoard becomes its only entry and back from it does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
    }


    /**
     * The pager gets its adapter before setupWithViewPager, so the tab layout can create one tab
     * per page, each titled by getPageTitle.
     */
    private void initialise() {
        TabLayout tabLayout = findViewById(R.id.tabLayout_order);
        ViewPager viewPager = findViewById(R.id.list_viewpager_order);
        setUpViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setUpViewPager(ViewPager viewpager) {
        // Fragments are added before setAdapter because the pager reads getCount when the adapter
        // is set. The order of the addFragmet calls fixes the tab order: position 0 is pending and
        // position 1 is completed.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        OrderPendingListFragment firstFragment = new OrderPendingListFragment();
        OrderCompletedListFragment secondFragment = new OrderCompletedListFragment();
        pagerAdapter.addFragmet(firstFragment, "Pending Order");
        pagerAdapter.addFragmet(secondFragment, "Completed Order");
        viewpager.setAdapter(pagerAdapter);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the dashboard is then started in a
        // cleared task, the same way the toolbar arrow does it.
        super.onBackPressed();
        Intent i = new Intent(mContext, DashBoard.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    /**
     * Keeps fragments and titles in two parallel lists, where index i of one belongs to index i of
     * the other. addFragmet is the only method that adds to them, and it appends to both at once
     * so their sizes stay equal.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleListString = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragmet(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleListString.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the parallel list, so position 1 yields "Completed Order" here, and
            // a position at or beyond getCount throws.
            return fragmentTitleListString.get(position);
        }
    }
}
