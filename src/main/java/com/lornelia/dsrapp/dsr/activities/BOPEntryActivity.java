/*
 * Runs a screen for recording a BOP entry: the user types an MLM ID, picks a location, enters a
 * guest name and mobile number, asks the server to send an OTP, and then submits that OTP to save
 * the entry. onStart loads the MLM ID list and initialise loads the locations, binds the views and
 * wires the listeners. Send OTP goes through getBOPVerifyByMobile, which chooses between
 * getMobileVerificationOTP (flag "1" or "8") and getResendOTP. Submit goes through
 * getInsertBOPEntry, which calls getMobileVerificationOTP with flag "2". Request parameters come
 * from shared fields (strMatchedMLMID, strLocation, strCustName, strCustMobile), and Submit is
 * refused until strOTPSent has been set to "1" by a successful send.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.lornelia.dsrapp.dsr.model.BOPLocationListModel;
import com.lornelia.dsrapp.dsr.model.BOPMLMListModel;
import com.lornelia.dsrapp.dsr.model.MLMIDModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the animation listener only so it can be registered on the bounce animation; all
 * three callbacks are empty.
 */
public class BOPEntryActivity extends AppCompatActivity implements Animation.AnimationListener {

    private static final String TAG = BOPEntryActivity.class.getSimpleName();
    /**
     * Set to the activity itself in onCreate before any other use, and passed as the Context for
     * every Volley queue, toast, dialog and intent in this class.
     */
    private BOPEntryActivity mContext;
    private AutoCompleteTextView autoTextMLMId, autoTextLocation;
    private EditText edtOTP, edtMLMID, edtCustName, edtCustMobile;
    private ImageButton imageButtonInfo;
    private Button buttonSubmit;
    private TextView tvMLMName, tvMLMMobile, textSendOTP, textSMSSend, tvSuccessRate;
    private LinearLayout linearLayoutMLMDetails, linearLayoutOTP;
    /**
     * Overwritten for each row of an MLM ID list response, so after a parse loop these hold the
     * values of the last row.
     */
    private String mlmId, mlmStaffName, mlmStaffMobNo;
    /**
     * strOTPSent stays "0" until a BOPEntry_Insert call reports success, then becomes "1"; Submit
     * checks it. strLocation stays null until an item is picked from the location suggestions, and
     * Send OTP requires it to be non-null.
     */
    private String strMlmId, strEnteredMLMID, strEnteredOTP, strMlmDetails, locId, locName, locBranch, strLocation, strOTPSent = "0";
    private ArrayList<BOPMLMListModel> arrayListMLMList = new ArrayList<>();
    private ArrayList<String> arrayListStrMLMList = new ArrayList<>();
    private int counter = 0;
    private ArrayList<BOPLocationListModel> arrayListLocation = new ArrayList<>();
    /**
     * Location names from LocationForBOP_List, in response order, used as the backing list of the
     * location suggestions adapter.
     */
    private ArrayList<String> arrayListStrLocation = new ArrayList<>();
    /**
     * successRate is a field, so it keeps the value from the last parsed success-rate response
     * until another one overwrites it.
     */
    private String strCustName, strCustMobile, textOfSendOTP, successRate = "",strIntentOnBack;
    /**
     * Holds the most recently created points dialog.
     */
    private AlertDialog dialogPointsShow;
    /**
     * Loaded in initialise and played on the Send OTP text when Submit is pressed before any OTP
     * has been sent.
     */
    private Animation animBonce;
    private RelativeLayout relativeLayoutSuccRate;
    /**
     * Only non-empty MLM IDs other than the text "NULL", used by the MLM ID watcher to find a
     * match.
     */
    private ArrayList<String> arrayListMLMID = new ArrayList<>();
    /**
     * One model per row of the MLM ID list, including rows with empty IDs, used to look up the
     * staff name and mobile for a matched ID.
     */
    private ArrayList<MLMIDModel> arrayListMLMIDModel = new ArrayList<>();
    /**
     * Starts empty and is set by the MLM ID watcher to the upper-cased matched ID; it is sent
     * under the key MLMLID by the insert and resend calls and compared by the info button. It
     * keeps its last matched value until another match replaces it.
     */
    private String strMatchedMLMID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bopentry);

        mContext = BOPEntryActivity.this;

        // Null when the launching intent has no "onBack" extra; it decides whether back navigation
        // goes to BOPListActivity or LoginActivityDSR.
        strIntentOnBack = getIntent().getStringExtra("onBack");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("BOP Entry");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both destinations are started with NEW_TASK and CLEAR_TASK, which clears the
                // existing task, so this screen is not left on the back stack.
                if (strIntentOnBack!=null){
                    Intent i=new Intent(mContext,BOPListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }else {
                    Intent i=new Intent(mContext,LoginActivityDSR.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        });

        toolbar.inflateMenu(R.menu.menu_add_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The list shortcut passes "onBack" with the value "fromBOPEntry", so a BOP entry
                // screen opened from there has a non-null strIntentOnBack.
                Intent intent = new Intent(mContext, BOPListActivity.class);
                intent.putExtra("onBack","fromBOPEntry");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
            }
        });
        // Runs after the toolbar is set up; it binds the views and registers every input listener.
        initialise();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so the MLM ID list is requested again after
        // each return to this screen.
        getMLMIdList_1();
    }

    private void getMLMIdList_1() {
        // POSTs with no parameters and reads a JSON array whose rows carry ID, MLMID, StaffName
        // and MobileNo.
        String url = "https://www.dsr-service.example/webservice.asmx/MLMID_List";

        // A new request queue is created for each call, which is the pattern every request method
        // in this class follows.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Map<String, String> imageMap = new HashMap<String, String>();
                Log.e(TAG, "MLM ID List: " + response);
                // An empty body leaves both lists unchanged, so no typed ID can match until a
                // later onStart succeeds.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String mlmId_ID = jsonObject.getString("ID");
                            mlmId = jsonObject.getString("MLMID");
                            mlmStaffName = jsonObject.getString("StaffName");
                            mlmStaffMobNo = jsonObject.getString("MobileNo");

                            // Rows whose MLMID is "" or the literal text "NULL" are kept out of
                            // the matching list but still get a model entry.
                            if (!mlmId.equals("NULL") && !mlmId.equals("")) {

                                arrayListMLMID.add(mlmId);
                            }

                            // Entries are appended on every onStart and nothing in this class
                            // clears them. The watcher scans the whole list and keeps the last
                            // equal entry, so repeated rows lead to the same lookup result.
                            arrayListMLMIDModel.add(new MLMIDModel(mlmId,mlmStaffName,mlmStaffMobNo));
                        }

                    } catch (JSONException e) {
                        // A JSON error stops the loop, and the rows parsed before it stay in both
                        // lists.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Each attempt times out after 10 000 ms, with Volley's default retry count and backoff
        // multiplier; the same policy is used by every request here.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void initialise() {

        autoTextMLMId = findViewById(R.id.auto_edt_mlmId);
        autoTextLocation = findViewById(R.id.auto_edt_location);
        tvMLMName = findViewById(R.id.tv_mlm_name);
        tvMLMMobile = findViewById(R.id.tv_mlm_mobile);
        textSendOTP = findViewById(R.id.text_send_otp);
        edtCustName = findViewById(R.id.edt_custo_name);
        edtCustMobile = findViewById(R.id.edt_custo_mobile);
        edtOTP = findViewById(R.id.edt_enter_otp);
        textSMSSend = findViewById(R.id.text_send_sms);
        buttonSubmit = findViewById(R.id.btn_submit);

        linearLayoutMLMDetails = findViewById(R.id.linear3);
        linearLayoutOTP = findViewById(R.id.linear_OTP);

        tvSuccessRate = findViewById(R.id.tv_success_rate);
        relativeLayoutSuccRate = findViewById(R.id.relative_layout_success_rate);
        imageButtonInfo = findViewById(R.id.imagebutton_info);


        edtMLMID = findViewById(R.id.edt_mlmId);
        // Read once during setup, so it holds only the text present at that moment, not later
        // edits.
        strMlmId = edtMLMID.getText().toString();

        // Connectivity is checked only here. Without a connection, the locations are never
        // requested and the suggestion thresholds are not set.
        if (Utility.isNetworkAvailable(mContext)) {

            // A threshold of 1 makes suggestions appear after the first typed character.
            autoTextMLMId.setThreshold(1);

            // Fills the location suggestions asynchronously; the adapter is attached only when the
            // response arrives.
            getLocationMLM();

            autoTextLocation.setThreshold(1);

        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }

        edtMLMID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Matching starts at six characters: "AB123" only hides the success-rate row,
                // while "AB1234" triggers the scan.
                if (editable.length() > 5) {

                    for (int i1 = 0; i1 < arrayListMLMID.size(); i1++) {

                        // The typed text is compared exactly with the upper-cased list entry, so
                        // it must be typed in upper case: an entry "ab1234" matches "AB1234" but
                        // not "ab1234". The last equal entry wins.
                        if (editable.toString().equals(arrayListMLMID.get(i1).toUpperCase())) {
                            strMatchedMLMID=arrayListMLMID.get(i1).toUpperCase();
                        }
                    }
                    // strMatchedMLMID survives from earlier edits, so it is checked against the
                    // current text too. For example, after "AB1234" has matched, typing "AB12345"
                    // finds no entry, the field still holds "AB1234", the check fails, and the
                    // else branch shows the error.
                    if (!strMatchedMLMID.equalsIgnoreCase("") && strMatchedMLMID.equalsIgnoreCase(editable.toString())){
                        // A success-rate request is sent on every edit that ends on a matching ID,
                        // not just the first one.
                        getSuccessRateMLMIDWise(strMatchedMLMID);
                        String mlmIdStaffName="";
                        String mlmIdStaffMobNo="";


                        // Staff details come from the model list, matched ignoring case, with the
                        // last match winning; if no model matches, both strings stay empty and
                        // only the two line breaks are shown.
                        for (int i3=0;i3<arrayListMLMIDModel.size();i3++){
                            if (strMatchedMLMID.equalsIgnoreCase(arrayListMLMIDModel.get(i3).getMLMID())) {
                                mlmIdStaffName = arrayListMLMIDModel.get(i3).getMLMStaffName();
                                mlmIdStaffMobNo = arrayListMLMIDModel.get(i3).getMLMStaffMobNo();
                            }
                        }

                        linearLayoutMLMDetails.setVisibility(View.VISIBLE);
                        relativeLayoutSuccRate.setVisibility(View.VISIBLE);
                        // Name and mobile are joined with a blank line and both go into tvMLMName;
                        // tvMLMMobile is not written here.
                        strMlmDetails = mlmIdStaffName + "\n\n" + mlmIdStaffMobNo;
                        tvMLMName.setText(strMlmDetails);
                    }else {
                        linearLayoutMLMDetails.setVisibility(View.GONE);
                        relativeLayoutSuccRate.setVisibility(View.GONE);
                        edtMLMID.setError("MLMID is Not Matching....");
                    }
                } else {
                    // Below six characters only the success-rate row is hidden, and the MLM
                    // details layout keeps its previous visibility.
                    relativeLayoutSuccRate.setVisibility(View.GONE);
                }
            }
        });

        imageButtonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the field at click time rather than relying on any stored copy.
                String strMLMID=edtMLMID.getText().toString();
                if (strMLMID.equals("")){

                    Toast.makeText(mContext, "Type your valid MLMID...", Toast.LENGTH_SHORT).show();

                }else {

                    // Case-sensitive comparison with the upper-cased matched ID, so the points
                    // dialog opens only when the field holds exactly the ID the watcher last
                    // matched.
                    if (strMLMID.equals(strMatchedMLMID)){
                        dialogShowPoints(strMatchedMLMID);
                    }else {
                        Toast.makeText(mContext, "Type your valid MLMID...", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        animBonce = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
        // The activity is the listener, but its callbacks do nothing, so the bounce is purely
        // visual.
        animBonce.setAnimationListener(this);

        textSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stored in fields because getResendOTP builds its parameters from these fields
                // rather than from arguments.
                strCustName = edtCustName.getText().toString();
                strCustMobile = edtCustMobile.getText().toString();

                // The current label is passed on and compared with "Send OTP" inside
                // getBOPVerifyByMobile; it becomes "Resend OTP" after a successful send or resend.
                textOfSendOTP = textSendOTP.getText().toString();

                // Both branches run the same checks in the same order and make the same call; the
                // label itself, passed along, is what changes the behaviour downstream.
                if (textSendOTP.getText().toString().equalsIgnoreCase("Resend OTP")) {

                    if (edtMLMID.getText().toString().equals("")) {

                        Toast.makeText(mContext, "Type your MLM ID..", Toast.LENGTH_SHORT).show();

                    } else if (autoTextLocation.getText().toString().equals("") || strLocation == null) {

                        Toast.makeText(mContext, "Type your Location..", Toast.LENGTH_SHORT).show();

                    } else if (strCustName.equals("")) {

                        Toast.makeText(mContext, "Enter Guest name..", Toast.LENGTH_SHORT).show();

                    } else if (strCustMobile.equals("")) {

                        Toast.makeText(mContext, "Enter Guest mobile number..", Toast.LENGTH_SHORT).show();

                    } else if (strCustMobile.length() < 10) {

                        Toast.makeText(mContext, "Enter valid Guest mobile number..", Toast.LENGTH_SHORT).show();

                    } else {

                        if (Utility.isNetworkAvailable(mContext)) {

                            getBOPVerifyByMobile(strCustMobile, strCustName, textOfSendOTP);

                        } else {
                            MessageDialog.showNetworkConnectionDialog(mContext);
                        }
                    }
                } else {

                    if (edtMLMID.getText().toString().equals("")) {

                        Toast.makeText(mContext, "Type your MLM ID..", Toast.LENGTH_SHORT).show();

                    } else if (autoTextLocation.getText().toString().equals("") || strLocation == null) {

                        Toast.makeText(mContext, "Type your Location..", Toast.LENGTH_SHORT).show();

                    } else if (strCustName.equals("")) {

                        Toast.makeText(mContext, "Enter Guest name..", Toast.LENGTH_SHORT).show();

                    } else if (strCustMobile.equals("")) {

                        Toast.makeText(mContext, "Enter Guest mobile number..", Toast.LENGTH_SHORT).show();

                    } else if (strCustMobile.length() < 10) {

                        Toast.makeText(mContext, "Enter valid Guest mobile number..", Toast.LENGTH_SHORT).show();

                    } else {

                        if (Utility.isNetworkAvailable(mContext)) {

                            // The request goes out only when every check above has passed and a
                            // connection is available.
                            getBOPVerifyByMobile(strCustMobile, strCustName, textOfSendOTP);

                        } else {
                            MessageDialog.showNetworkConnectionDialog(mContext);
                        }
                    }
                }

            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                strCustName = edtCustName.getText().toString();
                strCustMobile = edtCustMobile.getText().toString();
                strEnteredOTP = edtOTP.getText().toString();

                Log.e(TAG, "AutoMLMID: " + String.valueOf(autoTextMLMId));

                if (edtMLMID.getText().toString().equals("")) {

                    Toast.makeText(mContext, "Type your MLM ID..", Toast.LENGTH_SHORT).show();

                } else if (autoTextLocation.getText().toString().equals("")) {

                    Toast.makeText(mContext, "Type your Location..", Toast.LENGTH_SHORT).show();

                } else if (strCustName.equals("")) {

                    Toast.makeText(mContext, "Enter Guest name..", Toast.LENGTH_SHORT).show();

                } else if (strCustMobile.equals("")) {

                    Toast.makeText(mContext, "Enter Guest mobile number..", Toast.LENGTH_SHORT).show();

                } else if (strCustMobile.length() < 10) {

                    Toast.makeText(mContext, "Enter valid Guest mobile number..", Toast.LENGTH_SHORT).show();

                } else if (strOTPSent.equals("0")) {

                    textSendOTP.startAnimation(animBonce);
                    Toast.makeText(mContext, "Click on Send OTP button to send OTP", Toast.LENGTH_SHORT).show();

                } else if (strEnteredOTP.equals("")) {

                    Toast.makeText(mContext, "Enter OTP..", Toast.LENGTH_SHORT).show();

                } else {

                    if (Utility.isNetworkAvailable(mContext)) {

                        // Looks the mobile number up again, then saves it with the entered OTP
                        // through flag "2".
                        getInsertBOPEntry();

                    } else {
                        MessageDialog.showNetworkConnectionDialog(mContext);
                    }

                }

            }
        });

    }

    /**
     * Builds the points dialog from its layout, starts the points request, and then shows the
     * dialog; the response fills the dialog's views later on the main thread.
     */
    private void dialogShowPoints(String sMLMID) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Create AlertDialog
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        final View alertDialogView = inflater.inflate(R.layout.dialog_show_mlm_points, null, false);
        alertDialog.setView(alertDialogView);

        TextView tvOSPoints = alertDialogView.findViewById(R.id.tv_os_points);
        TextView tvSalePoints = alertDialogView.findViewById(R.id.tv_sale_points);
        TextView tvTotalID = alertDialogView.findViewById(R.id.tv_total_id);
        TextView tvGID = alertDialogView.findViewById(R.id.tv_g_id);
        TextView tvNGID = alertDialogView.findViewById(R.id.tv_ng_id);
        TextView tvCFPoints = alertDialogView.findViewById(R.id.tv_cf_points);

        TextView textNoRecord = alertDialogView.findViewById(R.id.text_no_record);
        RelativeLayout relativeLayout = alertDialogView.findViewById(R.id.main_relative_layout);
        ProgressBar progressBar = alertDialogView.findViewById(R.id.progress_bar_1);
        TextView textPleaseWait = alertDialogView.findViewById(R.id.text_please_wait);
        RelativeLayout relativeLayoutProgress = alertDialogView.findViewById(R.id.relative_layout_1);

        // Started before the dialog is created, which is fine because the listener only touches
        // the already-inflated view references passed in.
        getMLMPoints(tvOSPoints, tvSalePoints, tvTotalID, tvGID, tvNGID, tvCFPoints, sMLMID, textNoRecord, relativeLayout, progressBar, textPleaseWait, relativeLayoutProgress);

        dialogPointsShow = alertDialog.create();
        dialogPointsShow.show();

    }

    private void getMLMPoints(TextView tvOSPoints, TextView tvSalePoints, TextView tvTotalID, TextView tvGID, TextView tvNGID, TextView tvCFPoints, String mlmId, TextView textNoRecord, RelativeLayout relativeLayout, ProgressBar progressBar, TextView textPleaseWait, RelativeLayout relativeLayoutProgress) {

        // POSTs the MLM ID and expects rows with OSPoint, SalePoint, TotalID, GID, NGID and
        // CFPoint.
        String url = "https://www.dsr-service.example/webservice.asmx/IDs_Report_ByMLMID";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        // The progress overlay stays visible until a response is parsed or turns out to be empty.
        relativeLayoutProgress.setVisibility(View.VISIBLE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "IDPointsResponse :" + response);
                if (response != null) {
                    // A body of exactly "[]" means no record: the content is hidden and the
                    // no-record text is shown instead.
                    if (!response.equals("[]")) {

                        relativeLayout.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            // Each row overwrites the same six views, so with several rows the
                            // dialog shows the last one.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String OSPoint = jsonObject.getString("OSPoint");
                                String SalePoint = jsonObject.getString("SalePoint");
                                String TotalID = jsonObject.getString("TotalID");
                                String GID = jsonObject.getString("GID");
                                String NGID = jsonObject.getString("NGID");
                                String CFPoint = jsonObject.getString("CFPoint");

                                tvOSPoints.setText(OSPoint);
                                tvSalePoints.setText(SalePoint);
                                tvTotalID.setText(TotalID);
                                tvGID.setText(GID);
                                tvNGID.setText(NGID);
                                tvCFPoints.setText(CFPoint);

                                relativeLayoutProgress.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the content layout is already visible, so it
                            // keeps whatever text was set before the failure.
                            relativeLayoutProgress.setVisibility(View.GONE);
                            Log.e(TAG, "IDPointsException :" + e);
                        }

                    } else {
                        relativeLayout.setVisibility(View.GONE);
                        textNoRecord.setVisibility(View.VISIBLE);
                        relativeLayoutProgress.setVisibility(View.GONE);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Error:" + error, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "IDPointsError :" + error);
                // Only the progress bar is hidden on error; the surrounding progress layout and
                // its text keep their visibility.
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The ID passed in is the matched ID that the info button checked.
                params.put("MLMID", mlmId);
                Log.e(TAG, "IDPointsParams :" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the success percentage for an MLM ID and shows it rounded to two decimal places in
     * tvSuccessRate.
     */
    private void getSuccessRateMLMIDWise(String strMlmId) {

        String url = "https://www.dsr-service.example/webservice.asmx/BOP_SucessPercentage_ByMLMID";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "SuccessRateResponse: " + response);
                if (!response.isEmpty()) {

                    if (!response.equals("[]") && !response.equals("")) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // With several rows, the last row's SuccessPercentage is the one
                                // kept.
                                successRate = jsonObject.getString("SuccessPercentage");
                            }

                            if (!successRate.equals("")) {

                                // Rounds the percentage to two decimal places
                                long roundedHundredths = Math.round(Double.parseDouble(successRate) * 100);
                                double roundedRate = (double) roundedHundredths / 100;
                                try {
                                    String.format("%.2f", roundedRate);
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                                // The number shown is the rounded double, not a formatted string,
                                // so a trailing zero in the hundredths place is dropped: 12.10
                                // shows as "12.1".
                                tvSuccessRate.setText(String.valueOf(roundedRate));

                            } else {
                                tvSuccessRate.setText("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            // A value that Double.parseDouble cannot read shows as "0".
                            tvSuccessRate.setText("0");
                        }
                    } else {
                        // An empty array still makes the row visible and shows "0".
                        relativeLayoutSuccRate.setVisibility(View.VISIBLE);
                        tvSuccessRate.setText("0");
                    }
                } else {
                    relativeLayoutSuccRate.setVisibility(View.VISIBLE);
                    tvSuccessRate.setText("0");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The ID is sent under the key MLMLID, the same key that the insert and resend
                // calls use.
                params.put("MLMLID", strMlmId);
                Log.e(TAG, "SuccessRateParams: " + params);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }

    /**
     * Looks up existing BOP rows for the guest mobile and decides which OTP request to send, based
     * on the label passed in, whether the mobile matches, and the row's OTPVerify value.
     */
    private void getBOPVerifyByMobile(String strCustMobile, String strCustName, String textOfSendOTP) {

        String url = "https://www.dsr-service.example/webservice.asmx/BOP_List_ByMobile";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body ends the flow without any message.
                if (!response.isEmpty()) {

                    // Any body other than "[]" is parsed as rows. "[]" means no record for this
                    // mobile, so a new entry is created with ID "0" and flag "1", which also sends
                    // the OTP.
                    if (!response.equalsIgnoreCase("[]")){
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String bopId = jsonObject.getString("ID");
                                String custoName = jsonObject.getString("Name");
                                String custoMobile = jsonObject.getString("Mobile");
                                String otp = jsonObject.getString("OTP");
                                String verifyOTP = jsonObject.getString("OTPVerify");

                                // A row with an empty OTP reveals the OTP input before any send
                                // result arrives.
                                if (otp.equals("")) {
                                    linearLayoutOTP.setVisibility(View.VISIBLE);
                                }
                                // With the "Send OTP" label, a matching unverified mobile gets
                                // flag "8" with ID "0"; a matching verified mobile only gets a
                                // toast; a non-matching unverified row gets flag "8" with that
                                // row's ID.
                                if (textOfSendOTP.equalsIgnoreCase("Send OTP")) {
                                    if (strCustMobile.equals(custoMobile)) {
                                        if (verifyOTP.equalsIgnoreCase("No")) {
                                            getMobileVerificationOTP("0", otp, "8", strCustName, strCustMobile);
                                        } else {
                                            Toast.makeText(mContext, "Mobile number is already existed", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        if (verifyOTP.equalsIgnoreCase("No")) {
                                            getMobileVerificationOTP(bopId, otp, "8", strCustName, strCustMobile);
                                        }
                                    }
                                } else {
                                    // With any other label, only rows whose mobile equals the
                                    // typed one trigger a resend, one request per such row.
                                    if (strCustMobile.equals(custoMobile)) {
                                        getResendOTP();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        getMobileVerificationOTP("0", "", "1", strCustName, strCustMobile);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Uses the method argument, which shadows the field of the same name.
                params.put("Mobile", strCustMobile);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Asks the server to resend the OTP for the current entry; the parameters are read from the
     * fields when Volley builds the request body, not when this method is called.
     */
    private void getResendOTP() {

        String url = "https://www.dsr-service.example/webservice.asmx/BOPEntry_ResentOTP";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String retValue = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // With several rows, only the last row's RetrunValue is checked.
                            retValue = jsonObject.getString("RetrunValue");
                        }
                        // Only "Sucess", in any letter case, counts as success; any other value or
                        // an empty array is ignored without a message.
                        if (retValue.equalsIgnoreCase("Sucess")) {
                            Log.e(TAG, "OTPReSentSuccessResponse: " + response);
                            // Stops the shared progress dialog even though this request does not
                            // start one itself.
                            ProgressDialog.stopProgressDialog();
                            textSendOTP.setText("Resend OTP");
                            Toast.makeText(mContext, "OTP Resent Successfully..", Toast.LENGTH_SHORT).show();
                            linearLayoutOTP.setVisibility(View.VISIBLE);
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
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // ID, OTP and OTPVerify are fixed values here, so only the name, mobile, matched
                // MLM ID and location change between calls.
                params.put("ID", "0");
                params.put("Name", strCustName);
                params.put("Mobile", strCustMobile);
                params.put("MLMLID", strMatchedMLMID);
                params.put("Status", "White");
                params.put("PaidAmount", "0");
                params.put("OTP", "0");
                params.put("OTPVerify", "No");
                params.put("OTPTime", "");
                params.put("Location", strLocation);

                Log.e(TAG, "GettingResendOTPParams" + params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Loads location names into the location suggestions and records the picked name in
     * strLocation.
     */
    private void getLocationMLM() {

        String url = "https://www.dsr-service.example/webservice.asmx/LocationForBOP_List";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "MLM Location: " + response);

                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // ID and branch are overwritten on each row and are not used for the
                            // suggestions; only the names are kept.
                            locId = jsonObject.getString("ID");
                            locName = jsonObject.getString("Name");
                            locBranch = jsonObject.getString("Branch");

                            arrayListStrLocation.add(locName);
                        }

                        // The adapter is attached only after parsing succeeds, so a failed or
                        // empty response leaves the box without suggestions.
                        autoTextLocation.setAdapter(new ArrayAdapter(mContext, R.layout.search_mlmid_boplist, arrayListStrLocation));

                        autoTextLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // strLocation is set only by picking an item; typing text that
                                // happens to equal a name does not set it.
                                strLocation = adapterView.getItemAtPosition(i).toString();
                                Toast.makeText(mContext, "Selected Location is: \t" + strLocation, Toast.LENGTH_LONG).show();

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Requests the MLM ID list and toasts whether any ID equals the given text, ignoring case;
     * apart from overwriting the shared mlmId, mlmStaffName and mlmStaffMobNo fields, it changes
     * no state.
     */
    private void getMLMIdList(Editable sMLMID) {

        String url = "https://www.dsr-service.example/webservice.asmx/MLMID_List";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Map<String, String> imageMap = new HashMap<String, String>();
                Log.e(TAG, "MLM ID List: " + response);

                if (!response.isEmpty()) {
                    try {

                        JSONArray jsonArray = new JSONArray(response);

                        String matchedMLMID = "";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String mlmidID = jsonObject.getString("ID");
                            mlmId = jsonObject.getString("MLMID");

                            mlmStaffName = jsonObject.getString("StaffName");
                            mlmStaffMobNo = jsonObject.getString("MobileNo");

                            // Case-insensitive here, unlike the exact upper-case comparison used
                            // in the MLM ID watcher.
                            if (mlmId.equalsIgnoreCase(sMLMID.toString())) {
                                matchedMLMID = mlmId;
                            }


                        }
                        if (!matchedMLMID.equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "mlmid matching..", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "mlmid not matching..", Toast.LENGTH_SHORT).show();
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
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Looks the guest mobile up again on the same endpoint as the verify step, and for each row
     * with an equal mobile saves the entry with the entered OTP.
     */
    private void getInsertBOPEntry() {

        String url = "https://www.dsr-service.example/webservice.asmx/BOP_List_ByMobile";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {

                    // When the body is "[]" or no row's mobile matches, nothing is sent and no
                    // message is shown.
                    if (!response.equalsIgnoreCase("[]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String bopId = jsonObject.getString("ID");
                                String custoName = jsonObject.getString("Name");
                                String custoMobile = jsonObject.getString("Mobile");
                                String otp = jsonObject.getString("OTP");
                                String verifyOTP = jsonObject.getString("OTPVerify");

                                if (strCustMobile.equals(custoMobile)) {

                                    Log.e(TAG, "InsertVerifyOTPRecord: " + bopId);
                                    // Uses the server's row ID, so flag "2" updates the existing
                                    // entry rather than creating one with ID "0".
                                    getMobileVerificationOTP(bopId, strEnteredOTP, "2", strCustName, strCustMobile);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Mobile", strCustMobile);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Posts an entry to BOPEntry_Insert; the flag selects the action, with "2" saving a verified
     * entry and the other flags used here ("1" and "8") sending an OTP.
     */
    private void getMobileVerificationOTP(String bopId, String otp, String flag, String strCustName, String strCustMobile) {

        String url = "https://www.dsr-service.example/webservice.asmx/BOPEntry_Insert";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        // Shows the shared progress dialog, which is stopped on both the response and the error
        // path.
        ProgressDialog.startProgressDialog(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopped before parsing so the dialog does not stay open when the body is empty
                // or cannot be parsed.
                ProgressDialog.stopProgressDialog();
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String retValue = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            retValue = jsonObject.getString("RetrunValue");
                        }
                        if (retValue.equalsIgnoreCase("Sucess")) {
                            ProgressDialog.stopProgressDialog();
                            // Set for every successful flag, which is what lets Submit move past
                            // its "Send OTP first" check.
                            strOTPSent = "1";
                            // Flag "2" saves the verified entry; other flags send the OTP
                            if (flag.equalsIgnoreCase("2")) {

                                Log.e(TAG, "OTPVerifyResponse: " + response);

                                Toast.makeText(mContext, "Saved Successfully..", Toast.LENGTH_SHORT).show();
                                linearLayoutOTP.setVisibility(View.GONE);

                                // Opens the list without task flags, so this screen stays beneath
                                // it on the back stack.
                                startActivity(new Intent(mContext, BOPListActivity.class));

                            } else {
                                Log.e(TAG, "OTPSentSuccessResponse: " + response);
                                ProgressDialog.stopProgressDialog();

                                // Changing the label sends the next Send OTP click down the resend
                                // path in getBOPVerifyByMobile.
                                textSendOTP.setText("Resend OTP");
                                Toast.makeText(mContext, "OTP sent Successfully..", Toast.LENGTH_SHORT).show();
                                linearLayoutOTP.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog; no message is shown and
                // strOTPSent is unchanged.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Flag", flag);
                params.put("ID", bopId);
                params.put("Name", strCustName);
                params.put("Mobile", strCustMobile);
                params.put("MLMLID", strMatchedMLMID);
                params.put("Status", "White");
                params.put("PaidAmount", "0");
                // The otp argument is sent only with flag "2"; for flag "8" the row's OTP is
                // passed in but "0" is what goes to the server.
                if (flag.equalsIgnoreCase("2")) {
                    params.put("OTPVerify", "Yes");
                    params.put("OTP", otp);
                } else {
                    params.put("OTPVerify", "No");
                    params.put("OTP", "0");
                }

                params.put("OTPTime", "");
                // strLocation can be null here when Submit was reached without picking a
                // suggestion.
                params.put("Location", strLocation);

                Log.e(TAG, "GettingOTPParams, Flag: " + flag);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Calls the default back handling first, then starts the same destination that the toolbar
        // navigation would.
        super.onBackPressed();

        // The same rule as the toolbar's back arrow: a non-null "onBack" extra leads to the list,
        // otherwise to the login screen.
        if (strIntentOnBack!=null){
            Intent i=new Intent(mContext,BOPListActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }else {
            Intent i=new Intent(mContext,LoginActivityDSR.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
