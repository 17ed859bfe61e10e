/*
 * Shows the customers assigned to one staff member that have a recorded location, and lets the
 * user search them by name as they type. On creation it reads the branch ID from the "Branch"
 * preferences and the staff row ID and "multiLocation" value from the launching intent. If the
 * network is available, it posts the branch and staff IDs to the CustomerListLocation_RDPL
 * service. The response handler parses the JSON array into mArrayList and builds the adapter over
 * it. Typing in the search box then hands the adapter a filtered copy of that list. The toolbar
 * arrow and the back key both return to StaffLiveListActivity in a new task.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.lornelia.dsrapp.dsr.model.StaffsCustListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.adapter.StaffsCustomerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffsCustomerListActivity extends AppCompatActivity {

    /**
     * Kept so anonymous listeners and callbacks can pass this activity wherever a Context is
     * needed.
     */
    private StaffsCustomerListActivity mContext;
    private Toolbar mToolbar;
    private EditText edtSearch;
    private RecyclerView mRecyclerView;
    private StaffsCustomerListAdapter mAdapter;
    /**
     * Full list from the server. filter() only reads it, so clearing the search brings back every
     * entry.
     */
    private ArrayList<StaffsCustListModel> mArrayList = new ArrayList<>();
    private String branchId;
    /**
     * Staff row ID from the launching intent. It is sent as StaffID and also passed on to the
     * adapter.
     */
    private String rowID;
    private String strIntentUserChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffs_customer_list);
        mContext = this;
        SharedPreferences getPrefs = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = getPrefs.getString("branchID", "");

        rowID = getIntent().getStringExtra("rowID");
        strIntentUserChosen = getIntent().getStringExtra("multiLocation");


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Customer List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, StaffLiveListActivity.class);
                // NEW_TASK with CLEAR_TASK discards the existing task, so StaffLiveListActivity
                // starts as its only activity instead of being reached through the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        initialise();

    }

    private void initialise() {

        edtSearch = findViewById(R.id.edt_search_staff_cust);
        mRecyclerView = findViewById(R.id.recycler_staff_cust_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Without a connection no request is sent, so the list stays empty and the search has
        // nothing to filter.
        if (Utility.isNetworkAvailable(mContext)) {

            getCustCurrentLocation();
        } else {

            MessageDialog.showNetworkConnectionDialog(mContext);
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after each edit, so the list is re-filtered on every keystroke, including
            // deleting back to empty text.
            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString();

                /*
                 * Runtime Search Filter Method
                 * */
                filter(text);

            }
        });
    }

    /*
     * Runtime Search Filter Method
     * */
    private void filter(String text) {

        // Until the response has produced at least one row, the list is empty and mAdapter is
        // still null, so this guard also keeps the adapter call below from running too early.
        if (!mArrayList.isEmpty()) {
            ArrayList<StaffsCustListModel> filterdNames = new ArrayList<>();

            //looping through existing elements
            for (StaffsCustListModel model : mArrayList) {
                //if the existing elements contains the search input
                if (model.getCustName().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    filterdNames.add(model);
                }
            }
            // Matching is a case-insensitive substring test on the customer name: searching "abc"
            // keeps "ABC Stores" and "Nabco". An empty search matches every name, so the adapter
            // gets the whole list back.
            mAdapter.filterName(filterdNames);
        }


    }

    private void getCustCurrentLocation() {

        final String customerLocation_url = "https://www.service-host.example/WebService.asmx/" + "CustomerListLocation_RDPL";

        RequestQueue mQueue = Volley.newRequestQueue(this);
        // The dialog is dismissed on every outcome below: rows found, no usable rows, a JSON parse
        // failure or a network error.
        ProgressDialog mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("Data Loading..");
        mDialog.show();

        StringRequest mRequest = new StringRequest(Request.Method.POST, customerLocation_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("TAG", "StaffCustListResponse : " + response);
                JSONArray jsonArray = null;
                try {
                    // A missing key or a body that is not an array throws JSONException, which
                    // stops the loop. Rows already added stay in mArrayList, but no adapter is
                    // built.
                    jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String custID = jsonObject.getString("ID");
                        String custName = jsonObject.getString("FULLNAME");
                        String custLat = jsonObject.getString("Latitude");
                        String custLong = jsonObject.getString("Longitude");
                        String custMobileNo = jsonObject.getString("MobileNo");
                        String custDate = jsonObject.getString("Date");

                        // Only customers with a usable location are kept. A row is skipped when
                        // either coordinate is the empty string or exactly "0.0": Latitude "0.0"
                        // drops the row, while "19.07"/"72.87" keeps it.
                        if (!custLat.equals("") && !custLong.equals("") && !custLat.equals("0.0") && !custLong.equals("0.0")) {

                            StaffsCustListModel model = new StaffsCustListModel(custID, custName, custLat, custLong, custMobileNo, custDate);

                            mArrayList.add(model);

                        }
                    }
                    if (!mArrayList.isEmpty()) {
                        mDialog.dismiss();
                        // The adapter gets the same ArrayList instance that filter() reads, along
                        // with rowID and the multiLocation value.
                        mAdapter = new StaffsCustomerListAdapter(mContext, mArrayList,rowID,strIntentUserChosen);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mDialog.dismiss();
                        // Shown both for an empty array and when every row was dropped by the
                        // coordinate check.
                        Toast.makeText(mContext, "There is no record", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
            }
        }) {
            // Volley form-encodes this map as the POST body: BranchID comes from preferences and
            // StaffID from the intent's rowID.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchId);
                params.put("StaffID", rowID);

                Log.e("TAG", "StaffCustListParams: " + params);
                return params;
            }
        };
        // Each attempt times out after 10000 ms, using Volley's default retry count and backoff
        // multiplier.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(mRequest);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the new intent then replaces the task with
        // StaffLiveListActivity, as the toolbar arrow does.
        super.onBackPressed();
        Intent intent = new Intent(mContext, StaffLiveListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
}
