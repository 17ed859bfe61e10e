/*
 * Runs the home screen that a signed-in staff member lands on, greeting them by the stored name
 * and showing today's order count fetched from the web service. Cards and drawer entries open the
 * other screens, while the toolbar menu handles logout, which reports the device's GPS position to
 * the server before clearing the logged-in flag. A drawer entry opens a two-step dialog flow: one
 * dialog takes an MLM ID, and a second shows the points the server returns for it. Staff ID, name
 * and auth code come from SharedPrefManager, and latitude and longitude are shared through fields
 * read when the logout request is built.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.services.CommunicationManager;
import com.lornelia.dsrapp.dsr.services.GPSTracker;
import com.lornelia.dsrapp.dsr.services.LocationGPSService;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the drawer's item listener in setUpNavigation, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class DashBoardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DashBoardActivity mContext;
    private CardView mCardTodaysOrders, mCardDSRList, mCardCustList, mCardProdSaleList, mCardCustFollowup,
            mCardMyProfile, mCardCustEntry, mCardDailyWorkList;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    /**
     * Both dialogs are kept in fields so that the button handler inside dialogEnterMLMID can
     * dismiss the dialog that contains it.
     */
    private AlertDialog dialogEnterMLMID,dialogPointsShow;
    private String strMLMId;
    String staffName, staffId, authCode;
    private TextView mTxtStaffName, mTxtOrderCount, mTxtDSREntry, mTxtDSRList, mTxtCustEntry,
            mTxtCustList, mTxtCustFollowup, mTxtMyProfile, mTxtDailyWorkList;
    private static final String TAG = DashBoardActivity.class.getSimpleName();
    /**
     * Sent as the Status parameter of the logout location request, and no code in this class
     * changes it.
     */
    String status = "Logout";
    /**
     * Set on each logout tap from the GPS provider's enabled state and only read inside that same
     * handler.
     */
    boolean statusOfGPS;
    GPSTracker gpsTracker;
    /**
     * Filled from gpsTracker just before getLogoutLocation runs, and read later when Volley builds
     * that request's parameters.
     */
    double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_navigationview);
        mContext = this;
        // Created before any menu tap, because the logout handler reads coordinates from it.
        gpsTracker = new GPSTracker(mContext);
        mToolbar = findViewById(R.id.toolbar);
        // Must run after mToolbar is found, because the drawer toggle is bound to that toolbar to
        // show the hamburger icon.
        setUpNavigation();
        staffName = SharedPrefManager.getmInstance(mContext).getStaffName();
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        strMLMId = SharedPrefManager.getmInstance(mContext).getMLMID();
        // Runs after the preference reads, because it puts staffName into the greeting and
        // getTotalOrderCount sends staffId.
        initialise();
        mToolbar.setNavigationIcon(R.drawable.ic_menu_black_24dp);
        mToolbar.setTitle("Welcome to BMS");
        mToolbar.inflateMenu(R.menu.logout_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menuID = item.getItemId();
                if (menuID == R.id.logout) {
                    // Logout is only possible with GPS enabled, so the logout location can be reported
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // When the GPS provider is disabled, the tap does nothing at all, so the user
                    // stays logged in and on this screen.
                    statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (statusOfGPS) {
                        latitude = gpsTracker.getLatitude();
                        longitude = gpsTracker.getLongitude();
                        // Queues the location report before this activity finishes, and the
                        // request carries the coordinates captured on the two lines above.
                        getLogoutLocation();
                        // Clearing the flag means the next launch treats the user as logged out,
                        // whether or not the location request has finished.
                        SharedPrefManager.getmInstance(mContext).setIsLoggedIn(false);
                        Intent intent = new Intent(mContext, LoginActivityDSR.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        Toast.makeText(mContext, "Logged Out Successfully..", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the click unconsumed, and the logout branch above has
                // already done all of its work.
                return false;
            }
        });
        // Starts the location service every time this screen is created, which is separate from
        // the single reading taken at logout.
        startService(new Intent(mContext, LocationGPSService.class));
    }

    private void setUpNavigation() {
        NavigationView navigationView = findViewById(R.id.navigationView);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        TextView tv = navigationView.findViewById(R.id.tv_version_name);
        tv.setText("1.0.31 prod");
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle takes two string resources as accessibility descriptions for the open and
        // close states, and syncState makes the toolbar icon match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(mContext, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    private void initialise() {
        mCardTodaysOrders = findViewById(R.id.card_today_order);
        mCardDSRList = findViewById(R.id.dsr_list_dash_board);
        mCardCustList = findViewById(R.id.cust_list_dash_board);
        mCardProdSaleList = findViewById(R.id.Card_prod_sale_list_dash_board);
        mCardCustFollowup = findViewById(R.id.cust_followup_card_dash_board);
        mCardMyProfile = findViewById(R.id.card_my_profile_dash);
        mCardDailyWorkList = findViewById(R.id.card_daily_work_list);
        mTxtStaffName = findViewById(R.id.txt_staffname_dashboard);
        mTxtOrderCount = findViewById(R.id.txt_today_order_count);

        // With no stored name the greeting shows whatever getStaffName returned, since no check is
        // made here.
        mTxtStaffName.setText("Hello " + staffName + " !");

        mTxtDSRList = findViewById(R.id.txt_dsr_list_dash_board);
        mTxtCustList = findViewById(R.id.txt_cust_list_dash_board);
        mTxtCustFollowup = findViewById(R.id.txt_cust_follow_dash_board);
        mTxtMyProfile = findViewById(R.id.txt_my_profile_dashboard);
        mTxtDailyWorkList = findViewById(R.id.txt_daily_work_list);
        // The order count is fetched only when a network is reported as available; otherwise a
        // connection dialog is shown and the count label keeps its layout text.
        if (Utility.isNetworkAvailable(mContext)) {
            getTotalOrderCount();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }

        mCardProdSaleList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductSaleListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mCardTodaysOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OnlineOrderListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mCardDSRList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DSRListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mCardCustList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mCardCustFollowup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomerFollowUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        mCardMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        mCardDailyWorkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DailyWorkListActivity.class);
                // Each of these cards starts its screen with no extras except this one, where the
                // target activity receives an "intentBack" extra.
                intent.putExtra("intentBack", "intentBack");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void dialogComingSoon() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.comming_soon_dialog, null, false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setView(view);
        alertDialog.create().show();
    }

    /**
     * Posts to the OrderTotalCount_DSR method with the staff ID and shows a blocking progress
     * dialog until the callback arrives.
     */
    private void getTotalOrderCount() {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", "YOUR_USERNAME");
        params.put("Password", "YOUR_PASSWORD");
        params.put("StaffID", staffId);
        CommunicationManager.getInstance(mContext);
        ProgressDialog.startProgressDialog(mContext);
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {

            @Override
            public void onSuccessResponse(JSONArray response) {

            }

            @Override
            public void onSuccessResponse(Object response) {
                JSONObject jsonObject;
                String strOrdrCount = "";
                // A null response skips all handling, including the calls that stop the progress
                // dialog.
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // Each array element overwrites the count, so only the last element's
                            // Status is shown. For example, [{"Status":"7"}] sets the label to
                            // "7", and getString throws JSONException if Status is missing.
                            strOrdrCount = jsonObject.getString("Status");
                            ProgressDialog.stopProgressDialog();
                        }
                        ProgressDialog.stopProgressDialog();
                        // An empty array leaves strOrdrCount as "", so the label keeps its earlier
                        // text instead of being blanked.
                        if (!strOrdrCount.equals("")) {
                            ProgressDialog.stopProgressDialog();
                            mTxtOrderCount.setText(strOrdrCount);
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(JSONObject object) {
                // On a failed call the progress dialog is closed and the count label is left as it
                // was.
                ProgressDialog.stopProgressDialog();
            }
        }, params, "OrderTotalCount_DSR");
    }

    private void getLogoutLocation() {
        // Re-reads the staff ID and auth code from preferences at logout time, so the request
        // sends the values stored at that moment.
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();
        String url = "https://api.dsrapp.example/webservice.asmx/" + "Status_Login_OR_Logout";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,"LogOutLocationResponse : "+response);
                JSONObject jobject;
                if (!response.isEmpty()) {
                    try {
                        JSONArray jarray = new JSONArray(response);
                        for (int i = 0; i < jarray.length(); i++) {
                            jobject = jarray.getJSONObject(i);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Volley calls this when it sends the POST body, so the field values are read then and
            // not when the request object is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                Log.e(TAG,"Params:"+params);
                params.put("staffId", staffId);
                params.put("Latitude", String.valueOf(latitude));
                params.put("Longitude", String.valueOf(longitude));
                // The same endpoint takes a Status value, and this screen always sends status,
                // which holds "Logout".
                params.put("Status", status);
                params.put("AuthenticationCode", authCode);

                return params;
            }
        };
        // Sets a 10,000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier; the same policy is used for the points request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Exit");
        alertDialog.setMessage("Do you want to exit");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Moves the whole task to the background and then finishes this activity, so "Yes"
                // leaves the app instead of returning to an earlier screen.
                moveTaskToBack(true);
                finish();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.create().show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed first for every item, including IDs that match no case below.
        closeDrawer();

        switch (item.getItemId()) {

            case R.id.menu_my_profile:
                Intent intent = new Intent(mContext, MyProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.menu_dsr_record:
              Intent  intent1 = new Intent(mContext, DSRListActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                break;
            case R.id.menu_sale_points:
               // Opens the first of two dialogs, and the points request is only sent after a
               // non-empty ID is entered there.
               dialogEnterMLMID();
                break;
        }
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    private void dialogEnterMLMID() {
        LayoutInflater layoutInflater=LayoutInflater.from(mContext);
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        View view=layoutInflater.inflate(R.layout.dialog_enter_mlmid,null,false);
        builder.setView(view);
        // Final so that the button's click handler can read the text typed in at click time.
        final EditText edtEntermlmid=view.findViewById(R.id.edt_enter_mlmid);
        Button buttonShow=view.findViewById(R.id.button_show);
        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strEnteredMLM= edtEntermlmid.getText().toString();
                // Only an exactly empty string is rejected, so input made only of spaces is sent
                // as it was typed.
                if (strEnteredMLM.equals("")){
                    Toast.makeText(mContext,"Enter MLMID...",Toast.LENGTH_SHORT).show();
                }else {
                    // The dialogEnterMLMID field is assigned before show() below, so it is set by
                    // the time this button can be tapped.
                    dialogEnterMLMID.dismiss();
                    dialogShowSalePoints(strEnteredMLM);
                }
            }
        });
        // Reassigned on each drawer tap, so the field always refers to the most recently opened
        // entry dialog.
        dialogEnterMLMID=builder.create();
        dialogEnterMLMID.show();
    }

    private void dialogShowSalePoints(final String mlmIDEntered) {
        LayoutInflater layoutInflater=LayoutInflater.from(mContext);
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        View view=layoutInflater.inflate(R.layout.dialog_show_mlm_points,null,false);
        builder.setView(view);
        TextView tvOsPoints=view.findViewById(R.id.tv_os_points);
        TextView tvSalePoints=view.findViewById(R.id.tv_sale_points);
        TextView tvTotalId=view.findViewById(R.id.tv_total_id);
        TextView tvGId=view.findViewById(R.id.tv_g_id);
        TextView tvNgId=view.findViewById(R.id.tv_ng_id);
        TextView tvCfPoints=view.findViewById(R.id.tv_cf_points);
        RelativeLayout relativeLayout=view.findViewById(R.id.main_relative_layout);
        RelativeLayout relativeLayoutProgress=view.findViewById(R.id.relative_layout_1);
        TextView textNoRecord=view.findViewById(R.id.text_no_record);
        ProgressBar progressBar=view.findViewById(R.id.progress_bar_1);
        TextView tvPleaseWait=view.findViewById(R.id.text_please_wait);
        TextView tvTotalSalePoints=view.findViewById(R.id.tv_total_sale_points);

        // The request is started before the dialog is created, and its callbacks write into this
        // inflated view whether or not the dialog is showing yet.
        getMLMPoints(tvOsPoints,tvSalePoints,tvTotalId,tvGId,tvNgId,tvCfPoints,textNoRecord,relativeLayout,
                progressBar,tvPleaseWait,relativeLayoutProgress,tvTotalSalePoints,mlmIDEntered);

        dialogPointsShow=builder.create();
        dialogPointsShow.show();

    }

    private void getMLMPoints(final TextView tvOSPoints, final TextView tvSalePoints, final TextView tvTotalID,
                              final TextView tvGID, final TextView tvNGID, final TextView tvCFPoints,
                              final TextView tvNoRecord, final RelativeLayout relativeLayout, final ProgressBar progressBar, TextView tvPleaseWait, final RelativeLayout relativeLayoutProgress, final TextView tvTotalSalePoints, final String mlmIDEntered) {
        // Reveals the progress area right away, and only the success paths below hide it again.
        String url="https://api.dsrapp.example/webservice.asmx/"+"IDs_Report_ByMLMID";
        RequestQueue requestQueue= Volley.newRequestQueue(mContext);
        relativeLayoutProgress.setVisibility(View.VISIBLE);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,"IDPointsResponse :"+response);
                JSONObject jobject;
                if (response != null) {
                    // The literal "[]" means no record, which hides the data area and shows the
                    // no-record text; any other body is parsed as a JSON array.
                    if (!response.equals("[]")) {
                        relativeLayout.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            // Each element overwrites every field, so with several records the
                            // dialog shows only the last one.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jobject = jsonArray.getJSONObject(i);
                                String strOsPoint=jobject.getString("OSPoint");
                                String strSalePoint=jobject.getString("SalePoint");
                                String strTotalID=jobject.getString("TotalID");
                                String strGID=jobject.getString("GID");
                                String strNGID=jobject.getString("NGID");
                                String strCFPoint=jobject.getString("CFPoint");
                                // The total is the sum of OSPoint and SalePoint parsed as
                                // integers. For example, "12" and "30" show 42, and a non-numeric
                                // value throws NumberFormatException before any text of that
                                // record is set.
                                int salePoints=Integer.valueOf(strOsPoint)+Integer.valueOf(strSalePoint);
                                String strTotalSalePoints= String.valueOf(salePoints);
                                tvOSPoints.setText(strOsPoint);
                                tvSalePoints.setText(strSalePoint);
                                tvTotalSalePoints.setText(strTotalSalePoints);
                                tvTotalID.setText(strTotalID);
                                tvGID.setText(strGID);
                                tvNGID.setText(strNGID);
                                tvCFPoints.setText(strCFPoint);

                                // Hidden inside the loop, so a non-empty array whose elements all
                                // fail to parse still reaches the catch, which hides it there.
                                relativeLayoutProgress.setVisibility(View.GONE);

                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            // Fields filled before the failing key keep their values, while the
                            // progress area is hidden.
                            relativeLayoutProgress.setVisibility(View.GONE);
                            Log.e(TAG,"IDPointsException :"+e);
                        }

                    } else {
                        // Shows the no-record message in place of the points layout for this ID.
                        relativeLayout.setVisibility(View.GONE);
                        tvNoRecord.setVisibility(View.VISIBLE);
                        relativeLayoutProgress.setVisibility(View.GONE);
                    }
                }
            }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network or server failure shows the error text in a toast and hides only the
            // progress bar.
            Toast.makeText(mContext,"Error:"+error,Toast.LENGTH_SHORT).show();
            Log.e(TAG,"IDPointsError :"+error);
            progressBar.setVisibility(View.GONE);
        }
    }){
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String,String> params=new HashMap<>();
            // The ID is sent exactly as it was typed in the entry dialog.
            params.put("MLMID",mlmIDEntered);
            Log.e(TAG,"IDPointsParams :"+params);
            return params;
        }
    };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void closeDrawer(){
    // Closes the drawer that slides in from the start edge.
    mDrawerLayout.closeDrawer(Gravity.START);
    }
}
