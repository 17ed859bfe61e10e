/*
 * Builds an order screen with a toolbar and a pager of four order-list fragments, and sends the
 * user to the dashboard when leaving by the toolbar arrow or the back key. onCreate sets up the
 * toolbar, creates the argument bundle and only then calls initialise, which fills the ViewPager
 * through setUpViewPager before binding the TabLayout to it. The inner ViewPagerAdapter keeps
 * fragments and titles in two parallel lists indexed by page position, and the tabs take their
 * labels from it.
 */
package com.lornelia.dsrapp.dsr.activities;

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
import com.lornelia.dsrapp.dsr.fragments.DeliveredOrderListFragment;
import com.lornelia.dsrapp.dsr.fragments.TotalOnlineOrderListFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderCompletedListFragment;
import com.lornelia.dsrapp.rdpl.fragments.OrderPendingListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the staff's orders as four tabs, pending and completed follow-up orders, then the e-cart's undelivered
 * and delivered orders, each backed by its own fragment.
 */
public class OnlineOrderListActivity extends AppCompatActivity {

    private static final String TAG = OnlineOrderListActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private OnlineOrderListActivity mContext;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mContext = OnlineOrderListActivity.this;

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Orders");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The back arrow does not finish this activity; it starts the dashboard with
        // FLAG_ACTIVITY_NEW_TASK and leaves this screen running.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent orderIntent = new Intent(mContext, DashBoardActivity.class);
                orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(orderIntent);
            }
        });

        // One bundle is shared as the arguments of all fragments, so each sees the same
        // "fromStaff" key.
        bundle = new Bundle();
        bundle.putString("fromStaff", "fromStaff");

        // Must run after the bundle is created, because setUpViewPager writes into the bundle and
        // hands it to every fragment; called earlier, bundle.putString would throw a
        // NullPointerException on the null field.
        initialise();

    }



    private void initialise() {

        final TabLayout tabLayout = this.findViewById(R.id.tabLayout_today_delivery_order);
        final ViewPager viewPager = this.findViewById(R.id.list_viewpager_view_more);
        // The adapter is set before setupWithViewPager so the TabLayout can build one tab per
        // page, labelled by getPageTitle.
        setUpViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    // for setting the fragment to viewpager
    private void setUpViewPager(ViewPager list_viewpager) {

        // Puts the same key and value already stored in onCreate, so the bundle's contents do not
        // change.
        bundle.putString("fromStaff", "fromStaff");
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        OrderPendingListFragment orderPendingListFragment = new OrderPendingListFragment();
        OrderCompletedListFragment orderCompletedListFragment = new OrderCompletedListFragment();
        orderPendingListFragment.setArguments(bundle);
        orderCompletedListFragment.setArguments(bundle);
        TotalOnlineOrderListFragment totalOnlineOrderListFragment = new TotalOnlineOrderListFragment();
        DeliveredOrderListFragment deliveredOrderListFragment = new DeliveredOrderListFragment();
        totalOnlineOrderListFragment.setArguments(bundle);
        deliveredOrderListFragment.setArguments(bundle);
        // Tab position follows insertion order: 0 is pending, 1 is completed, 2 is undelivered, 3 is delivered.
        adapter.addFragment(orderPendingListFragment, "Pending Order");
        adapter.addFragment(orderCompletedListFragment, "Completed Order");
        adapter.addFragment(totalOnlineOrderListFragment, "Undelivered Order");
        adapter.addFragment(deliveredOrderListFragment, "Delivered Order");
        list_viewpager.setAdapter(adapter);
    }


    // for setting the adapter to viewpager
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * fragmentList and fragmentTitleListString are parallel: index i of each describes page i.
         * addFragment appends to both, so their sizes stay equal.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleListString = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks for positions 0 to getCount() - 1. With four fragments added,
            // getCount is 4; a position outside that range would throw IndexOutOfBoundsException.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleListString.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleListString.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first, then the dashboard is started, so the
        // user lands there instead of on whatever screen opened this one.
        final Intent orderIntent = new Intent(mContext, DashBoardActivity.class);
        orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(orderIntent);
    }
}
