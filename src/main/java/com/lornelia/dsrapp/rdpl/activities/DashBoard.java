/*
 * Serves as the dashboard shown after login. On creation it reads the branch ID and user name from
 * shared preferences, fires two POST requests that fill the petty-cash and expense-limit views,
 * and sets up the navigation drawer. The branchID field loaded in onCreate is what both requests
 * send, so it must be set before getPetiCash and getExpenseLimit run. Tile taps go through onClick
 * and drawer items through onNavigationItemSelected, each starting a different activity. Failures
 * of either request go to the private onErrorResponse, which shows a toast, and Back asks for
 * confirmation before sending the task to the background.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.technowingsolution.rdpl.Constant;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    /**
     * Transition type passed in by the caller under the anim_type extra; it stays null when the
     * launching intent has no such extra.
     */
    Constant.TransitionType type;
    private DrawerLayout mDrawerLayout;
    /**
     * Dashboard tiles; each is registered with this activity as its click listener and dispatched
     * by view ID in onClick.
     */
    CardView mCardViewExpenseLimits, mCardViewPetticash, mCardViewCustoFollow, mCardViewRDPL,
            mCardViewStock, mCardViewCharts, mCardWelcomeCall, mCardProdFollowUp;
    /**
     * Preference file and keys for the login state; logout writes false under LOGGEDIN_SHARED_PREF
     * in this file.
     */
    public static final String SHARED_PREF_NAME = "myloginapp";
    public static final String USER_SHARED_PREF = "username";
    public static final String LOGGEDIN_SHARED_PREF = "loggedin";
    String user_name;
    Toolbar mToolbar;
    TextView mExpenseLimits, mPetiCash, mCashName,mExpLimits;
    /**
     * State shared with the network callbacks: branchID is sent by both requests, while branchName
     * and cash are overwritten by the petty-cash response, then displayed and persisted.
     */
    String branchID, branchName, cash, backVal;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // ahead of super.onCreate and setContentView; it enables the scene transition used when
        // opening RDPLEntry.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        backVal = getIntent().getStringExtra("backVal");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dash_board);

        type = (Constant.TransitionType) getIntent().getSerializableExtra("anim_type");

        initAnimation();


        mToolbar = findViewById(R.id.toolbar);


        mToolbar.setTitle("DashBoard");

        // Reads the branch ID saved under the Branch preferences; if nothing was saved, the empty
        // string is used and sent to the server as is.
        SharedPreferences sharedPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = sharedPreferences.getString("branchID", "");

        SharedPreferences loggedInprefs = getSharedPreferences("User_Name",
                Context.MODE_PRIVATE);
        // Shown in the drawer header by setupNavigationMenu, so it must be read before that call.
        user_name = loggedInprefs.getString("user_name", "");

        mCardViewExpenseLimits = findViewById(R.id.expenseLimit_dashboard);
        mCardViewPetticash = findViewById(R.id.petticash_dash_board);
        mCardViewCustoFollow = findViewById(R.id.cust_follow_dash_board);
        mCardViewRDPL = findViewById(R.id.rdpl_dash_board);
        mCardViewStock = findViewById(R.id.stock_dash_board);
        mCardViewCharts = findViewById(R.id.live_staff_dash_baord);
        mCardWelcomeCall = findViewById(R.id.welcome_call_dash_board);
        mCardProdFollowUp = findViewById(R.id.product_followup_dash_baord);
        mExpenseLimits = findViewById(R.id.expense_limit);
        mPetiCash = findViewById(R.id.peticash_text);
        mCashName = findViewById(R.id.peticash_name);


        mCardViewExpenseLimits.setOnClickListener(this);
        mCardViewPetticash.setOnClickListener(this);
        mCardViewCustoFollow.setOnClickListener(this);
        mCardViewRDPL.setOnClickListener(this);
        mCardViewStock.setOnClickListener(this);
        mCardViewCharts.setOnClickListener(this);
        mCardWelcomeCall.setOnClickListener(this);
        mCardProdFollowUp.setOnClickListener(this);


        // Both requests run asynchronously and each fills its own views, so their responses may
        // arrive in either order and after setupNavigationMenu has returned.
        getPetiCash();
        getExpenseLimit();

        setupNavigationMenu();


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes with the reverse of any scene transition used to enter, rather than closing
        // abruptly.
        this.finishAfterTransition();
        return true;
    }

    /**
     * Posts the branch ID to the ExpenseLimits service and writes the returned value into the
     * expense-limit text view.
     */
    private void getExpenseLimit() {


        String url = "https://www.dsr-service.example/WebService.asmx/" + "ExpenseLimits";
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        JSONObject postData = new JSONObject();

        try {
            postData.put("BranchID", branchID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Volley delivers this listener on the main thread, so the text view can be updated
        // directly here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body or an empty JSON array leaves the view with whatever text it
                // already shows.
                if (response.equals("[]") || response.isEmpty()) {

                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Each element overwrites the same text view, so only the last RetrunValue
                        // remains; for [{"RetrunValue":"500"},{"RetrunValue":"750"}] the view ends
                        // at 750.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            String expenselimit = jsonArray.getJSONObject(i).getString("RetrunValue");
                            mExpenseLimits.setText(expenselimit);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error.networkResponse != null) {

                    // A 504 from the server maps to the timeout error object; any other status, or
                    // no response at all (for example, no connectivity), maps to the generic error
                    // object.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DashBoard.this.onErrorResponse(Utility.getRequestTimeOutError());

                    } else {
                        DashBoard.this.onErrorResponse(Utility.getCustomerErrorJSONObject());

                    }
                } else {
                    DashBoard.this.onErrorResponse(Utility.getCustomerErrorJSONObject());

                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchID", branchID);
                return params;
            }

        };

        // Uses a 10-second initial timeout with the library's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);
    }

    /**
     * Posts the branch ID to the Peticash service, shows the returned branch name and amount, and
     * saves the branch name in the BranchName preferences.
     */
    private void getPetiCash() {

        String url = "https://www.dsr-service.example/WebService.asmx/" + "Peticash";
        RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        JSONObject postData = new JSONObject();
        try {
            postData.put("BranchID", branchID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equals("[]") || response.isEmpty()) {

                } else {

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Rows overwrite branchName and cash in turn, so the last row wins: with
                        // two rows, the second row's branch and amount are shown and saved.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject result = jsonArray.getJSONObject(i);
                            branchName = result.getString("Branch");
                            cash = result.getString("Peticash");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These lines run even when parsing threw, so the views then show whatever
                    // branchName and cash held before this response.
                    mPetiCash.setText(cash);
                    mCashName.setText(branchName);


                    SharedPreferences branchNamePrefs = getSharedPreferences("BranchName", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = branchNamePrefs.edit();

                    editor.putString("branchName", branchName);
                    // commit writes synchronously on the main thread and returns only after the
                    // value is stored.
                    editor.commit();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error.networkResponse != null) {

                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DashBoard.this.onErrorResponse(Utility.getRequestTimeOutError());

                    } else {
                        DashBoard.this.onErrorResponse(Utility.getCustomerErrorJSONObject());

                    }
                } else {
                    DashBoard.this.onErrorResponse(Utility.getCustomerErrorJSONObject());

                }


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchID", branchID);
                return params;
            }

        };

        // Uses a 2-second initial timeout, shorter than the expense-limit request's 10 seconds,
        // with the same default retry settings.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(stringRequest);


    }

    /**
     * Binds the drawer: item clicks come back to onNavigationItemSelected, the header shows the
     * saved user name, and a toggle ties the drawer to the toolbar's menu icon.
     */
    private void setupNavigationMenu() {

        NavigationView navigationView = findViewById(R.id.navigation_view);
        // Header views live in the first header layout rather than the activity layout, so they
        // are looked up through it.
        View headerLayout = navigationView.getHeaderView(0);
        mDrawerLayout = findViewById(R.id.drawerLayout_dash_board);


        navigationView.setNavigationItemSelectedListener(this);

        TextView userName = headerLayout.findViewById(R.id.UserName);
        TextView branch = headerLayout.findViewById(R.id.heard_branch);


        userName.setText(user_name);

        final TextView tv = navigationView.findViewById(R.id.tv_version_name);
        // The version label is a fixed string set here, not read from the package info.
        tv.setText("1.0.31 prod");

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open,
                R.string.drawer_close);

        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);

        // syncState sets the toggle icon to match the drawer's current open or closed state;
        // without it the icon may not show correctly.
        actionBarDrawerToggle.syncState();


    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // The drawer closes first for every item, including logout and any ID not matched below.
        closeDrawer();

        switch (menuItem.getItemId()) {
            case R.id.menu_staff:
                startActivity(new Intent(DashBoard.this, Staff.class));
                break;
            case R.id.menu_charts:
                startActivity(new Intent(DashBoard.this, Charts.class));
                break;
            case R.id.menu_expense:
                startActivity(new Intent(DashBoard.this, ExpenseDetails.class));
                break;
            case R.id.menu_prod_list:
                startActivity(new Intent(DashBoard.this, ProductSaleListActivity.class));
                break;
            case R.id.menu_product_transfer:
                startActivity(new Intent(DashBoard.this, ProductTransferDetailListActivity.class));
                break;
            case R.id.menu_staff_transfer:
                startActivity(new Intent(DashBoard.this, StaffTransferDetailListActivity.class));
                break;
            case R.id.menu_cust_detail:
                startActivity(new Intent(DashBoard.this, CustomerListActivity.class));
                break;
            case R.id.menu_rdpl_detail:
                startActivity(new Intent(DashBoard.this, RDPLDetailListActivity.class));
                break;
            case R.id.menu_dsr_detail:
                startActivity(new Intent(DashBoard.this, DSRDetails.class));
                break;
            case R.id.menu_distributed_stock:
                startActivity(new Intent(DashBoard.this, DistributedStockDetailListActivity.class));
                break;
            case R.id.menu_salary_calculation:
                startActivity(new Intent(DashBoard.this, SalaryCalculationShow.class));
                break;
            case R.id.menu_change_pass:
                startActivity(new Intent(DashBoard.this, ChangePassword.class));
                break;

            case R.id.menu_bank_details:
                startActivity(new Intent(DashBoard.this, BankDepositDetails.class));
                break;

            case R.id.menu_registration_details:
                startActivity(new Intent(DashBoard.this, RegistrationDetails.class));
                break;

            case R.id.menu_new_registration:
                startActivity(new Intent(DashBoard.this, NewRegistration.class));
                break;

            case R.id.menu_logout:

                // The login flag is cleared synchronously before the login screen starts, so the
                // stored state already reads logged-out when it appears.
                getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE).edit().putBoolean(LOGGEDIN_SHARED_PREF, false).commit();
                Intent logoutIntent = new Intent(this, LoginActivityDSR.class);
                // CLEAR_TOP removes only the activities above an existing LoginActivityDSR in the
                // task; if none is there, the new one is pushed on top of the dashboard.
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(logoutIntent);

                break;

        }
        // Returning true marks the item as handled and lets the view show it as selected, whether
        // or not it matched a case.
        return true;
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.rdpl_dash_board:


                // The check is strictly greater than LOLLIPOP, so API 21 itself takes the plain
                // start without a scene transition.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    Intent i = new Intent(DashBoard.this, RDPLEntry.class);
                    // Passing the options bundle to startActivity is what runs the transition; the
                    // extras tell RDPLEntry which animation type and title to use.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
                    i.putExtra("anim_type", Constant.TransitionType.SlideJava);
                    i.putExtra("anim_title", "Explode");
                    startActivity(i, options.toBundle());

                } else {

                    startActivity(new Intent(DashBoard.this, RDPLEntry.class));
                }

                break;

            case R.id.expenseLimit_dashboard:
                startActivity(new Intent(DashBoard.this, DisplayRDPL.class));
                break;
            case R.id.petticash_dash_board:
                startActivity(new Intent(DashBoard.this, PeticashList.class));
                break;
            case R.id.cust_follow_dash_board:
                startActivity(new Intent(DashBoard.this, CustomerFollow_UpActivity.class));
                break;

            case R.id.live_staff_dash_baord:
                Intent i = new Intent(this, StaffLiveListActivity.class);
                // CLEAR_TOP reuses the task's existing stack by closing any activities above an
                // earlier StaffLiveListActivity instead of stacking another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;

            case R.id.stock_dash_board:
                Intent stockIntent = new Intent(this, Stock.class);
                stockIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(stockIntent);
                break;

            case R.id.welcome_call_dash_board:

                Intent welcomeIntent = new Intent(this, WelcomeCall.class);
                // NEW_TASK lets the target open in a separate task when its task affinity differs;
                // otherwise it joins the current one.
                welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(welcomeIntent);
                break;

            case R.id.product_followup_dash_baord:
                Intent mProdFoll = new Intent(this, ProductFollowUp.class);
                // Passes a fixed marker string under the key value.
                mProdFoll.putExtra("value", "intentValue");
                mProdFoll.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mProdFoll);
                break;
        }
    }

    private void initAnimation() {

    }

    /**
     * Shared by both requests' error listeners; the toast includes the error object's JSON text
     * when one is supplied, and a bare message otherwise.
     */
    private void onErrorResponse(JSONObject customerErrorJSONObject) {

        if (customerErrorJSONObject != null) {
            Toast.makeText(DashBoard.this, "Error while loading staff " + customerErrorJSONObject.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DashBoard.this, "Error while loading staff", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {

        // Back does not finish immediately; a dialog asks first.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Sales App");
        builder.setMessage("Do you want to close this app?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Passing true lets the task move to the background even though this activity may
                // not be its root; finish then closes the dashboard itself.
                moveTaskToBack(true);
                finish();


            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // No dismisses the dialog and leaves the dashboard open.
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lifecycle callbacks only log under the DashBoard tag for tracing and change no
        // state.
        Log.d("DashBoard", "OnPause CallBack");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("DashBoard", "OnRestart CallBack");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DashBoard", "OnResume CallBack");
    }

}
