/*
 * Loads the staff of the branch stored in the "Branch" preferences and shows them in a searchable
 * list. showStaff posts the branch ID to the StaffDetails service with Volley. Its success
 * callback turns the JSON array into StaffModel rows, fills mArrayList and attaches a StaffAdapter
 * to the RecyclerView. After each edit to the search box, filter narrows mArrayList and passes the
 * matching subset to the adapter. Failed requests end in the private onErrorResponse, which shows
 * a toast.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.StaffAdapter;
import com.lornelia.dsrapp.rdpl.model.StaffModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Staff extends AppCompatActivity {

    /**
     * Empty string when no branch has been saved in preferences; it is still sent as the BranchID
     * parameter.
     */
    String branchID;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    StaffAdapter mAdapter;
    private EditText edtSearch;
    /**
     * Master list of every parsed row. It is only ever appended to, so filter always searches the
     * full loaded set rather than the last filtered result.
     */
    ArrayList<StaffModel> mArrayList = new ArrayList<>();
    /**
     * Scratch fields that are overwritten for each JSON row; after parsing they hold the last
     * row's values.
     */
    String staffId, staffCode,staffName, staffAddress, staffContact, staffDOB, staffEmail, staffNote, staffRoleId, staffRoleName, staffBranchId, staffBatchName, staffRegDate, staffFormFee, staffDSRActiveStaff, staffStatus, staffTrainerId, staffTrainerName, staffMLMId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        SharedPreferences branchSharedPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = branchSharedPreferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Staff");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Staff.this, DashBoard.class);
                // CLEAR_TOP closes the activities above an existing DashBoard in the back stack,
                // this screen included, instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_staff);
        edtSearch = findViewById(R.id.edt_search);
        // A RecyclerView shows no items until it has a layout manager, so this must be set before
        // the adapter arrives from the response.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on the whole current text after every edit, so deleting characters widens
                // the result again.
                filter(s.toString());
            }
        });
        // Called last because the response callback uses mRecyclerView, which must already be
        // bound.
        showStaff();
    }

    /**
     * Keeps rows whose name or mobile contains the text, ignoring case. Empty text matches every
     * row because contains("") is true, so clearing the box restores the full list. The isEmpty
     * guard also keeps mAdapter, which is created only for a non-empty list, from being used
     * before it exists.
     */
    private void filter(String text) {
        ArrayList<StaffModel> filterModel = new ArrayList<>();
        if (!mArrayList.isEmpty()) {
            for (StaffModel staffListSearch : mArrayList) {
                if (staffListSearch.getStaffName().toLowerCase().contains(text.toLowerCase()) || staffListSearch.getStaffMobile().toLowerCase().contains(text.toLowerCase())) {
                    filterModel.add(staffListSearch);
                }
            }
            mAdapter.filterList(filterModel);
        }
    }

    private void showStaff() {

        String URL = "https://api.example/WebService.asmx/" + "StaffDetails";
        RequestQueue requestQueue;
        // A new request queue is created on every call, using the activity as its context.
        requestQueue = Volley.newRequestQueue(this); // this = context
        final JSONObject[] jsonObject = {null};
        jsonObject[0] = new JSONObject();
        try {
            jsonObject[0].put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers this callback on the main thread, so the views can be updated directly.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // An empty body is skipped silently. Any other text must be a JSON array, or a
                    // JSONException is caught below and the list stays as it was.
                    if (!response.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length() ; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // getString throws if a key is missing. If the third row lacks
                            // "Email", for example, two rows are already in mArrayList, but the
                            // jump to the catch block skips the adapter setup, so nothing is
                            // shown.
                            staffId = jsonObject1.getString("ID");
                            staffCode = jsonObject1.getString("Code");
                            staffName = jsonObject1.getString("Name");
                            staffAddress = jsonObject1.getString("Address");
                            staffContact = jsonObject1.getString("Contact");
                            staffDOB = jsonObject1.getString("BirthDate");
                            staffEmail = jsonObject1.getString("Email");
                            staffNote = jsonObject1.getString("Note");
                            staffRoleId = jsonObject1.getString("RoleID");
                            staffRoleName = jsonObject1.getString("RoleName");
                            staffBranchId = jsonObject1.getString("BranchID");
                            staffBatchName = jsonObject1.getString("BatchName");
                            staffRegDate = jsonObject1.getString("RegistrationDate");
                            staffFormFee = jsonObject1.getString("Formfee");
                            staffDSRActiveStaff = jsonObject1.getString("DSRActiveStaff");
                            staffStatus = jsonObject1.getString("Status");
                            staffTrainerId = jsonObject1.getString("TrainerID");
                            staffTrainerName = jsonObject1.getString("TrainerName");
                            staffMLMId = jsonObject1.getString("MLMID");

                            StaffModel staffModel = new StaffModel(staffId,staffCode,staffName,staffAddress,staffContact,staffDOB,staffEmail,staffNote,staffRoleId,staffRoleName,staffBranchId,staffBatchName,staffRegDate,staffFormFee,staffDSRActiveStaff,staffStatus,staffTrainerId,staffTrainerName,staffMLMId);
                            mArrayList.add(staffModel);
                        }
                        // The adapter is attached only when at least one row was parsed; for "[]"
                        // the list stays blank and the search stays inert.
                        if (!mArrayList.isEmpty()) {
                            mAdapter = new StaffAdapter(getApplicationContext(),mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived at all, such as a
                // connection failure. That case, like any status other than 504, gets the generic
                // customer error object.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        Staff.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        Staff.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    Staff.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchID);
                return params;
            }
        };
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(mStringRequest);
    }

    /**
     * Shows a short toast and appends the JSON text of the error object when one is given.
     */
    private void onErrorResponse(JSONObject errorObject) {
        if(errorObject != null){
            Toast.makeText(this, "Error while loading staff "+errorObject.toString(), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Error while loading staff", Toast.LENGTH_SHORT).show();
        }
    }
}
