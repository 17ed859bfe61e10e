/*
 * Hosts two swipeable tabs, one for welcome calls and one for pending welcome calls, each supplied
 * by its own fragment. On creation it reads the staff ID, branch ID and auth code from
 * preferences. It then builds a ViewPager whose adapter holds the two fragments with their tab
 * titles, and links that pager to the TabLayout. The toolbar arrow and the back key both restart
 * DashBoard in a new task.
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
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.WelcomeCallAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.fragments.PendingWelcomeCallFragment;
import com.lornelia.dsrapp.rdpl.fragments.WelcomeCallFragment;
import com.lornelia.dsrapp.rdpl.model.WelComeCallModel;

import java.util.ArrayList;
import java.util.List;

public class WelcomeCall extends AppCompatActivity {

    private WelcomeCall mContext;
    private Toolbar mToolbar;
    private TextView tvFromDate, tvToDate;
    private String branchId, staffId, authCode;
    private RecyclerView mRecyclerView;
    private WelcomeCallAdapter mAdapter;
    private ArrayList<WelComeCallModel> mArrayList = new ArrayList<>();
    private String remainDays = "5";
    private String AuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_call);

        mContext = this;
        SharedPreferences getPrefs = getSharedPreferences("UserId", Context.MODE_PRIVATE);
        staffId = getPrefs.getString("userId", "");
        SharedPreferences getPrefsBranch = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = getPrefsBranch.getString("branchID", "");
        // The auth code comes from SharedPreferenceManager, not from a named preferences file like
        // the two IDs above.
        authCode = SharedPreferenceManager.getmInstance(mContext).getAuthCode();

        // The tabs are built before the toolbar is set up. The two steps touch separate views, so
        // their order does not matter.
        initialise();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Welcome Call");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, DashBoard.class);
                // NEW_TASK with CLEAR_TASK discards the current task, so DashBoard becomes its
                // only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void initialise() {
        TabLayout tabLayout = findViewById(R.id.tabLayout__welcome_call);
        ViewPager viewPager = findViewById(R.id.list_viewpager_welcome_call);

        setUpViewPager(viewPager);
        // Runs after the pager has its adapter, so it can create one tab per page, each titled by
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }


    private void setUpViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        WelcomeCallFragment welcomeCallFragment = new WelcomeCallFragment();
        PendingWelcomeCallFragment pendingWelcomeCallFragment = new PendingWelcomeCallFragment();

        // The order of addFragment calls fixes the page order: position 0 is "Welcome Call" and
        // position 1 is "Pending Welcome Call".
        adapter.addFragment(welcomeCallFragment, "Welcome Call");
        adapter.addFragment(pendingWelcomeCallFragment, "Pending Welcome Call");
        // Both fragments are added before setAdapter, so the pager sees a count of 2 when it first
        // reads the adapter.
        viewPager.setAdapter(adapter);

    }

    /**
     * Pager adapter over two parallel lists. fragmentList and fragmentListString share indices,
     * and addFragment is the only method that adds to either list, so each title stays paired with
     * its fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentListString = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment at that index. Valid positions run from 0 to
            // getCount() - 1, here 0 and 1.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentListString.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same index as the fragment, so tab 1 is labelled "Pending
            // Welcome Call".
            return fragmentListString.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; NEW_TASK with CLEAR_TASK then starts DashBoard as the only
        // activity in a fresh task.
        super.onBackPressed();
        Intent intent = new Intent(mContext, DashBoard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    private static final String TAG = WelcomeCall.class.getSimpleName();
}
