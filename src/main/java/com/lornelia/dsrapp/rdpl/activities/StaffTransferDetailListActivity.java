/*
 * Lists staff transfers for the branch stored in the "Branch" preferences, fetched from the
 * StaffTransferList service. The search box filters the rows by date, staff name, existing branch
 * or transferred branch. initialise binds the views and listeners and starts the fetch only when
 * Utility reports a network connection; otherwise MessageDialog shows a connection dialog. The
 * response fills mArrayList with StaffTransferDetailListModel rows and attaches a
 * StaffTransferDetailListAdapter. The add button opens AddNewStaffTransferActivity, and both the
 * toolbar arrow and the back key lead to DashBoard.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.rdpl.adapter.StaffTransferDetailListAdapter;
import com.lornelia.dsrapp.rdpl.model.StaffTransferDetailListModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffTransferDetailListActivity extends AppCompatActivity {

    private StaffTransferDetailListActivity mContext;
    private RecyclerView mRecyclerView;
    private StaffTransferDetailListAdapter mAdapter;
    /**
     * Master list of parsed transfers, only appended to; filter always reads from the full set.
     */
    private ArrayList<StaffTransferDetailListModel> mArrayList = new ArrayList<>();
    private String branchId;
    private Button btnAddNewTransfer;
    private EditText edtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_transfer_detail_list);

        mContext = this;

        SharedPreferences sharedPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = sharedPreferences.getString("branchID", "");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Staff Transfer Details");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoard.class);
                // This activity is not finished here, so it stays beneath DashBoard on the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Called after the toolbar setup; it also starts the network fetch.
        initialise();
    }

    private void initialise() {

        mRecyclerView = findViewById(R.id.recycler_staff_transfer_detail_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        edtSearch = findViewById(R.id.edt_search);

        btnAddNewTransfer = findViewById(R.id.btn_add_new_transfer_staff);

        btnAddNewTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddNewStaffTransferActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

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

        // Without a connection no request is made, so the list stays empty and typing in the
        // search box does nothing.
        if (Utility.isNetworkAvailable(mContext)) {
            getTransferStaffList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    /**
     * A row is kept if any of its four text fields contains the search text, ignoring case. For
     * example, "north" keeps a transfer whose existing or target branch contains "North". Status
     * is not searched.
     */
    private void filter(String text) {
        if (!mArrayList.isEmpty()) {
            ArrayList<StaffTransferDetailListModel> filterModel = new ArrayList<>();

            for (StaffTransferDetailListModel model : mArrayList) {
                if (model.getStaffTransDate().toLowerCase().contains(text.toLowerCase()) || model.getStaffTransStaffName().toLowerCase().contains(text.toLowerCase()) || model.getStaffTransExistBranch().toLowerCase().contains(text.toLowerCase()) || model.getStaffTransTransferredBranch().toLowerCase().contains(text.toLowerCase())) {
                    filterModel.add(model);
                }
            }
            mAdapter.filterName(filterModel);
        }
    }

    private void getTransferStaffList() {

        String URL = "https://api.example/WebService.asmx/" + "StaffTransferList";
        RequestQueue requestQueue;
        requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Logs the raw response at error level under the "TAG" tag.
                Log.e("TAG", "StaffTransferListResponse " + response);
                // A zero-length body is skipped; anything else must parse as a JSON array.
                if (!response.isEmpty()) {
                    try {
                        JSONArray mJsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < mJsonArray.length(); i++) {
                            JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                            String transDate = mJsonObject.getString("Date");
                            String transStaffName = mJsonObject.getString("Staff");
                            String transExistBranch = mJsonObject.getString("ExistingBranch");
                            String transTransferBranch = mJsonObject.getString("TransferBranch");
                            // Status is stored in the model but is not used by filter.
                            String transStatus = mJsonObject.getString("Status");


                            StaffTransferDetailListModel mModel = new StaffTransferDetailListModel(transDate, transStaffName, transExistBranch, transTransferBranch, transStatus);
                            mArrayList.add(mModel);
                        }
                        // The adapter is attached only when at least one row exists, which is also
                        // the condition filter checks before using mAdapter.
                        if (!mArrayList.isEmpty()) {
                            mAdapter = new StaffTransferDetailListAdapter(mArrayList, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        // A missing key stops parsing and jumps past the adapter setup, so rows
                        // already added stay in mArrayList but are not shown.
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The branch goes under ExistingBranchID, unlike the BranchID key used by the
                // other staff screens.
                params.put("ExistingBranchID", branchId);

                Log.e("TAG", "StaffTransferListParams " + params);
                return params;
            }
        };
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then DashBoard is started, so back both closes the
        // list and opens the dashboard.
        super.onBackPressed();
        Intent intent = new Intent(mContext,DashBoard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
