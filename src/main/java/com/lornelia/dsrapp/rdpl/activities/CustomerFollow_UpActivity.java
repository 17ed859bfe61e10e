/*
 * Hosts the customer follow-up screen as two swipeable tabs, "Cust Follow-Up" and "Pending
 * Follow-Up", each backed by a fragment. onCreate reads the staff ID, branch ID and auth code,
 * then calls initialise, which binds the toolbar and builds the pager before the toolbar is
 * styled. Leaving through the navigation button or back starts DashBoard in a cleared task.
 */
package com.lornelia.dsrapp.rdpl.activities;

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
import com.lornelia.dsrapp.rdpl.adapter.CustomerFollowUpAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.fragments.CustFollowFragment;
import com.lornelia.dsrapp.rdpl.fragments.PendingFollowFragment;
import com.lornelia.dsrapp.rdpl.model.CustomerFollowUpModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerFollow_UpActivity extends AppCompatActivity
{
    private static final String TAG=CustomerFollow_UpActivity.class.getSimpleName();
    private CustomerFollow_UpActivity mContext;
    private Toolbar mToolbar;
    private String authCode,remainDays;
    private String branchId,AuthCode;
    private String staffId;
    private RecyclerView mRecyclerCustFollow;
    private ArrayList<CustomerFollowUpModel> mArrayList=new ArrayList<>();
    private CustomerFollowUpAdapter mAdapter;

    public CustomerFollow_UpActivity()
    {
        // Default set when the activity object is built, before onCreate runs.
        remainDays="5";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_follow__up);
        mContext=this;
        SharedPreferences preferences=getSharedPreferences("UserId",MODE_PRIVATE);
        staffId=preferences.getString("userId","");
        SharedPreferences branchPreferences=getSharedPreferences("Branch",MODE_PRIVATE);
        branchId = branchPreferences.getString("branchID", "");
        // The auth code comes through SharedPreferenceManager, while the staff and branch IDs are
        // read straight from their preferences files, with empty strings as defaults.
        authCode= SharedPreferenceManager.getmInstance(mContext).getAuthCode();
        // Must run before the toolbar calls below because it assigns mToolbar; until then mToolbar
        // is null.
        initialise();
        mToolbar.setTitle("Customer Follow-Up");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(mContext,DashBoard.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the task, so DashBoard
                // becomes the only one left.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void initialise()
    {
        mToolbar = findViewById(R.id.toolbar);
        TabLayout tabLayout=findViewById(R.id.tabLayout_cust_follow);
        ViewPager mViewPager=findViewById(R.id.list_viewpager_cust_follow);
        // The adapter is set first so that setupWithViewPager can build one tab per page, titled
        // by getPageTitle.
        setUpViewPager(mViewPager);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void setUpViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());
        CustFollowFragment custFollowFragment=new CustFollowFragment();
        PendingFollowFragment pendingFollowFragment=new PendingFollowFragment();
        // The order of the addFragment calls sets the tab order: position 0 is the follow-up
        // fragment and position 1 is the pending one.
        adapter.addFragment(custFollowFragment,"Cust Follow-Up");
        adapter.addFragment(pendingFollowFragment,"Pending Follow-Up");
        viewPager.setAdapter(adapter);
    }


    /**
     * Holds fragments and titles in two parallel lists filled only by addFragment. Index i of each
     * list describes page i, so both lists grow together, and getCount follows the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<Fragment> fragmentList=new ArrayList<>();
        private final List<String> fragmentTitleListString=new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment,String title)
        {
            fragmentList.add(fragment);
            fragmentTitleListString.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            return fragmentTitleListString.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and then DashBoard is started in a cleared task, as the
        // navigation button does.
        super.onBackPressed();
        Intent intent=new Intent(mContext,DashBoard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
