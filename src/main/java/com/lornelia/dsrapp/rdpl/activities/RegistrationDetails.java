/*
 * Loads the staff registered at the current branch and lists them in a RecyclerView. onCreate
 * reads the branch id from the "Branch" preferences and wires the toolbar: back goes to DashBoard,
 * and the menu item opens RegistrationActivity. It then calls getRegistrationDetails, which POSTs
 * BranchID through Volley and shows a progress dialog until a callback runs. On success, a JSON
 * array is turned into StaffModel rows, appended to mArrayList and handed to a
 * RegistrationDetailsAdapter. On failure, the private onErrorResponse(JSONObject) overload shows a
 * toast.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.lornelia.dsrapp.dsr.activities.RegistrationActivity;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.RegistrationDetailsAdapter;
import com.lornelia.dsrapp.rdpl.model.StaffModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationDetails extends AppCompatActivity {

    Toolbar mToolbar;

    RecyclerView mRecyclerView;
    RegistrationDetailsAdapter mAdapter;
    /**
     * Holds every row parsed so far. It is never cleared, so the list only stays free of
     * duplicates because getRegistrationDetails runs once per onCreate.
     */
    ArrayList<StaffModel> mArrayList = new ArrayList<>();

    /**
     * These are shared scratch fields rewritten for each array element. After the loop they hold
     * the last row's values, and each row's real copy lives in its StaffModel.
     */
    String staffId,staffCode,staffName,staffAddress,staffContact,staffDOB,staffEmail,staffNote,
            staffRoleId,staffRoleName,staffBranchId,staffBatchName,staffRegDate,staffFormFee,
            staffDSRActiveStaff,staffStatus,staffTrainerId,staffTrainerName,staffMLMId;
    /**
     * Holds an empty string when no branch has been saved in preferences, and is sent to the
     * server unchanged.
     */
    String branchID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_details);
        // The "Branch" preferences file under the key "branchID" is the only source of the branch
        // filter sent with the request.
        SharedPreferences prefs = getSharedPreferences("Branch", MODE_PRIVATE);
        branchID = prefs.getString("branchID", "");
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Registration Details");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegistrationDetails.this, DashBoard.class);
                // With CLEAR_TOP, an existing DashBoard in the task is brought forward and the
                // activities above it, including this one, are finished.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        mToolbar.inflateMenu(R.menu.menu_new_registration);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.new_registration){
                    Intent i = new Intent(RegistrationDetails.this,RegistrationActivity.class);
                    // The extra uses the same string as both key and value.
                    i.putExtra("fromManagerDash","fromManagerDash");
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Returns true for any item, so every menu click is reported as handled, even one
                // that is not new_registration.
                return true;
            }
        });

        mRecyclerView = findViewById(R.id.recycler_registration_details);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Runs after the layout manager is set, so the adapter attached later in the response
        // callback can lay out rows straight away.
        getRegistrationDetails();
    }

    private void getRegistrationDetails(){
        String URl = "https://www.service.example/WebService.asmx/"+"NewRegisterStaffDetails";
        RequestQueue requestQueue = Volley.newRequestQueue(RegistrationDetails.this);
        ProgressDialog.startProgressDialog(RegistrationDetails.this);
        JSONObject postParams = new JSONObject();
        try {
            postParams.put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closing the dialog first means it also disappears for an empty body, which
                // otherwise shows nothing and no message.
                ProgressDialog.stopProgressDialog();
                if (!response.isEmpty()) {
                    try {
                        // The body must be a JSON array. A JSON object or malformed text throws
                        // JSONException and goes to the catch block below.
                        JSONArray array = new JSONArray(response);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // getString throws JSONException when a key is absent, while a JSON
                            // null comes back as the text "null". For example, if the third of
                            // three rows lacks "MLMID", two rows stay in mArrayList but no adapter
                            // is attached.
                            staffId = jsonObject.getString("ID");
                            staffCode = jsonObject.getString("Code");
                            staffName = jsonObject.getString("Name");
                            staffAddress = jsonObject.getString("Address");
                            staffContact = jsonObject.getString("Contact");
                            staffDOB = jsonObject.getString("BirthDate");
                            staffEmail = jsonObject.getString("Email");
                            staffNote = jsonObject.getString("Note");
                            staffRoleId = jsonObject.getString("RoleID");
                            staffRoleName = jsonObject.getString("RoleName");
                            staffBranchId = jsonObject.getString("BranchID");
                            staffBatchName = jsonObject.getString("BatchName");
                            staffRegDate = jsonObject.getString("RegistrationDate");
                            staffFormFee = jsonObject.getString("Formfee");
                            staffDSRActiveStaff = jsonObject.getString("DSRActiveStaff");
                            staffStatus = jsonObject.getString("Status");
                            staffTrainerId = jsonObject.getString("TrainerID");
                            staffTrainerName = jsonObject.getString("TrainerName");
                            staffMLMId = jsonObject.getString("MLMID");

                            ProgressDialog.stopProgressDialog();
                            // The arguments are positional strings, so their order must match
                            // StaffModel's constructor parameters exactly.
                            StaffModel staffModel = new StaffModel(staffId,staffCode,staffName,staffAddress,staffContact,
                                    staffDOB,staffEmail,staffNote,staffRoleId,staffRoleName,staffBranchId,staffBatchName,staffRegDate,
                                    staffFormFee,staffDSRActiveStaff,staffStatus,staffTrainerId,staffTrainerName,staffMLMId);
                            mArrayList.add(staffModel);
                        }
                        // An empty array "[]" gives zero rows, so no adapter is set and the list
                        // stays blank with no message.
                        if(!mArrayList.isEmpty()){
                            ProgressDialog.stopProgressDialog();
                            mAdapter = new RegistrationDetailsAdapter(getApplicationContext(),mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               ProgressDialog.stopProgressDialog();
                // networkResponse is null when no HTTP response arrived, such as a failed
                // connection or a client-side timeout. Those cases get the generic error object.
                if (error.networkResponse != null) {
                    // Only an HTTP 504 from the server maps to the request-timeout error. Any
                    // other status code uses the generic customer error object.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RegistrationDetails.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RegistrationDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RegistrationDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }){
            // For a POST StringRequest, Volley form-encodes this map as the request body, so
            // BranchID reaches the service as a form field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID",branchID);
                return params;
            }
        };
        // The first attempt waits 10000 ms. Volley's defaults allow one retry with multiplier 1,
        // so the retry waits 10000 + 10000 × 1 = 20000 ms before the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Appends the error object's JSON text to the toast. A null object gets the plain message
     * instead.
     */
    private void onErrorResponse(JSONObject errorObject) {
        if (errorObject != null) {
            Toast.makeText(RegistrationDetails.this, "Error while loading staff " +
                    errorObject.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RegistrationDetails.this, "Error while loading staff", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. DashBoard is then started with CLEAR_TOP so
        // back navigation lands on it instead of on whatever preceded this screen.
        super.onBackPressed();
        Intent i = new Intent(this,DashBoard.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
