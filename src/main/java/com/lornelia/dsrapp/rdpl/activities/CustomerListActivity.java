/*
 * Loads the customers for the branch ID saved in the "Branch" preferences with one POST request
 * when the screen is created, and shows them in a recycler view. The JSON array in the response
 * becomes CustomerListModel rows held in mArrayList, which is the unfiltered source. Each change
 * to the search box builds a filtered copy from that list and hands it to the adapter, so clearing
 * the box brings back every row. A progress dialog stays up from the moment the request is sent
 * until either listener fires.
 */
package com.lornelia.dsrapp.rdpl.activities;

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
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.CustomerListAdapter;
import com.lornelia.dsrapp.rdpl.model.CustomerListModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customers of the branch stored in the "Branch" preferences, with the staff member serving
 * each; the search field filters by name, mobile or staff name.
 */
public class CustomerListActivity extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    EditText edtSearch;
    CustomerListAdapter mAdapter;
    /**
     * Full server result. filter() reads this list and never changes it, so each keystroke filters
     * the complete set rather than the previous result.
     */
    ArrayList<CustomerListModel> mArrayList = new ArrayList<>();
    String branchID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdpl_customer_list);
        SharedPreferences branchSharedPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        // Empty string when no branch has been stored; it is still sent as BranchID.
        branchID = branchSharedPreferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Customer List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerListActivity.this, DashBoard.class);
                // CLEAR_TOP closes the activities above an existing DashBoard in the task instead
                // of stacking a new DashBoard over this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_rdpl_cust_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        edtSearch = findViewById(R.id.edt_search_rdpl_cust);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        getCustomerList();
    }

    /**
     * Name and staff name match without regard to case, but the mobile number is compared as
     * typed. For example, "ra" keeps a customer named "Rahul" and also one served by "Ravi". An
     * empty query keeps every row, since contains("") is true. Nothing happens until rows have
     * loaded.
     */
    private void filter(String text) {
        if (!mArrayList.isEmpty()) {
            ArrayList<CustomerListModel> filterModel = new ArrayList<>();
            for (CustomerListModel model : mArrayList) {
                if (model.getName().toLowerCase().contains(text.toLowerCase())
                        || model.getMobile().contains(text)
                        || model.getStaffName().toLowerCase().contains(text.toLowerCase())) {
                    filterModel.add(model);
                }
            }
            mAdapter.filterList(filterModel);
        }
    }

    private void getCustomerList() {
        String url = "https://www.service-host.example/WebService.asmx/" + "CustomerList_RDPL";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        ProgressDialog.startProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is stopped first, so it closes even if parsing fails below.
                ProgressDialog.stopProgressDialog();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException for any missing key; that ends the loop,
                        // and the exception is only printed.
                        mArrayList.add(new CustomerListModel(jsonObject.getString("Name"), jsonObject.getString("Mobile"),
                                jsonObject.getString("Email"), jsonObject.getString("Address"), jsonObject.getString("StaffName")));
                    }
                    // An empty array leaves no adapter set, so the recycler stays blank and only
                    // the toast reports it.
                    if (mArrayList.isEmpty()) {
                        Toast.makeText(CustomerListActivity.this, "There is no record", Toast.LENGTH_SHORT).show();
                    } else {
                        mAdapter = new CustomerListAdapter(CustomerListActivity.this, mArrayList);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
                // A 504 from the server picks Utility's timeout error object. Any other failure,
                // including one with no HTTP response at all, uses the generic customer error
                // object. The chosen object's text is appended to the toast.
                JSONObject errorObject = error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                        ? Utility.getRequestTimeOutError() : Utility.getCustomerErrorJSONObject();
                Toast.makeText(CustomerListActivity.this, "Error while loading customers " + errorObject, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the form-encoded body, so BranchID holds
                // branchID as it is at send time.
                params.put("BranchID", branchID);
                return params;
            }
        };
        // Sets a 10-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on each call; getCustomerList runs once, from onCreate.
        requestQueue.add(stringRequest);
    }
}
