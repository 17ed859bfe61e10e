/*
 * Records a staff transfer request. The screen loads two suggestion lists from a web service: the
 * staff of the branch stored in the "Branch" preferences, and all branches. On Save it matches the
 * typed names against those lists to get the staff and branch ids, then posts the transfer
 * together with the current branch, reason, date and status. onCreate must read existingBranchId
 * before initialise starts the staff request, because that request and the insert both send it.
 * The lists fill asynchronously, so a Save pressed before they arrive fails validation.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.lornelia.dsrapp.dsr.model.BranchListModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewStaffTransferActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView tvCode;
    private Spinner spinnerStatus;
    private EditText edtReason;
    private AddNewStaffTransferActivity mContext;
    private String branchId;
    private String branchName;
    private String staffName;
    private String staffId;
    /**
     * Filled in the same loop as arrayListBranch, so index i in one list is the same branch as
     * index i in the other. The Save handler relies on this to turn a branch name into its id.
     */
    private ArrayList<BranchListModel> mBranchArrayList = new ArrayList<>();
    private ArrayList<String> arrayListBranch = new ArrayList<>();
    /**
     * Entries take the form "Name_ID", and only text that equals one of them exactly counts as a
     * valid staff choice on Save.
     */
    private ArrayList<String> arrayListStaffName = new ArrayList<>();
    private ArrayList<String> arrayListStaffName1 = new ArrayList<>();
    /**
     * The spinner's only choice. getParams replaces it with "2" before sending.
     */
    private String[] strStatus = {"NotAllowed"};
    private AutoCompleteTextView autoStaffName, autoBranchName;
    private static final String TAG = AddNewStaffTransferActivity.class.getSimpleName();
    private String existingBranchId;
    /**
     * Set by the spinner's selection listener and read only in getParams.
     */
    private String status;
    private String strReason, strBranchId, strStaffId;
    private TextView tvCurrentDate;
    private String currentDate;
    private Button btnSave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_staff_transfer);
        mContext = this;

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Add New Staff Transfer");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, StaffTransferDetailListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        SharedPreferences prefsBranch = getSharedPreferences("Branch", MODE_PRIVATE);
        // Falls back to "" when no branch id is stored. The value is sent both as the staff-list
        // BranchID filter and as ExistingBranchID.
        existingBranchId = prefsBranch.getString("branchID", "");

        initialise();
    }

    private void initialise() {

        tvCode = findViewById(R.id.code_add_staff_transfer);
        autoStaffName = findViewById(R.id.auto_edit_staff_search);
        autoBranchName = findViewById(R.id.auto_edt_branch_search);
        spinnerStatus = findViewById(R.id.spinner_status);
        edtReason = findViewById(R.id.edt_reason);
        btnSave = findViewById(R.id.btn_save_add_staff_transfer);
        tvCurrentDate = findViewById(R.id.current_date_add_staff_transfer);
        Calendar c = Calendar.getInstance();
        // Formatted once when the screen opens and reused as the Date parameter, so the request
        // carries the day the screen was opened, not the day Save was pressed.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = df.format(c.getTime());
        tvCurrentDate.setText(currentDate);
        // A single-item adapter, so the selection listener can only ever report "NotAllowed".
        spinnerStatus.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, strStatus));
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                status = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strReason = edtReason.getText().toString();
                String staffText = autoStaffName.getText().toString();
                String branchText = autoBranchName.getText().toString();
                // the ids of the names as they stand, from the loaded lists, as a picked suggestion gives them
                strStaffId = arrayListStaffName.contains(staffText) ? staffText.substring(staffText.lastIndexOf("_") + 1) : null;
                // indexOf returns -1 for text not in the list, which gives a null id. For example,
                // with branches "A" and "B" loaded, typing "B" gives index 1 and the id of the
                // second BranchListModel. With duplicate names the first match wins.
                int branchIndex = arrayListBranch.indexOf(branchText);
                strBranchId = branchIndex < 0 ? null : mBranchArrayList.get(branchIndex).getId();

                // Checks run in order (staff, then branch, then reason), and only the first
                // failure shows a toast. Text that doesn't exactly match a loaded entry fails the
                // same way as empty text, including before the lists have arrived.
                if (staffText.equals("") || strStaffId == null) {
                    Toast.makeText(mContext, "Enter Staff Name..", Toast.LENGTH_SHORT).show();
                } else if (branchText.equals("") || strBranchId == null) {
                    Toast.makeText(mContext, "Enter Branch Name..", Toast.LENGTH_SHORT).show();
                } else if (strReason.equals("")) {
                    Toast.makeText(mContext, "Enter reason", Toast.LENGTH_SHORT).show();
                } else {
                    InsertNewStaffTransfer();

                }
            }
        });

        // Both requests are asynchronous and independent, and the adapters are attached only when
        // their responses are parsed.
        getStaffList();
        getBranchList();

        // Suggestions start after the first typed character.
        autoStaffName.setThreshold(1);
        autoBranchName.setThreshold(1);
    }

    private void InsertNewStaffTransfer() {
        String URL = "https://www.staffportal.example/WebService.asmx/" + "InsertStaff_TransferRequest";

        // A new request queue is created for each call rather than shared across the activity.
        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "AddStaffTransferResponse: " + response);
                // An empty response is ignored with no message to the user.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        String returnValue = "";
                        // Only the last element's value survives the loop. The key is read exactly
                        // as spelled, and a missing key throws JSONException.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            returnValue = jsonObject.getString("RetrunValue");
                        }
                        // Only "1" counts as success. Any other value, a parse error or a network
                        // error leaves the user on this screen with no toast.
                        if (returnValue.equals("1")) {
                            Toast.makeText(mContext, "Successful..", Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(mContext, StaffTransferDetailListActivity.class);
                            // CLEAR_TOP returns to an existing list screen in the back stack
                            // instead of stacking another one above this form.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "AddStaffTransferException: " + e);
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "AddStaffTransferError: " + error);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Overwrites the status field itself, so a repeated call already finds "2" and
                // sends it unchanged.
                if (status.equalsIgnoreCase("NotAllowed")) {
                    status = "2";
                }
                // Fixed values sent with every insert. The staff, branch, reason and date come
                // from the fields set by the Save handler.
                params.put("ID", "0");
                params.put("Flag", "1");
                params.put("ExistingBranchID", existingBranchId);
                params.put("TransferBranchID", strBranchId);
                params.put("StaffID", strStaffId);
                params.put("Reason", strReason);
                params.put("Date", currentDate);
                params.put("Status", status);
                Log.e(TAG, "AddStaffTransferParams: " + params);
                return params;
            }
        };

        // Each attempt waits up to 10 seconds, retried with Volley's default retry count and
        // backoff multiplier.
        int socketTimeout = 10000; //10 seconds
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }


    private void getBranchList() {
        String URL = "https://www.staffportal.example/webservice.asmx/" + "Branch_List";

        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Maps branch name to id for the picker listener. A repeated name keeps the id of
                // its later row.
                final HashMap<String, String> hashMap = new HashMap<>();

                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // branchId and branchName are fields, so after the loop they hold only
                            // the last row's values.
                            branchId = jsonObject.getString("ID");
                            branchName = jsonObject.getString("Name");
                            // The model is appended in step with arrayListBranch, which keeps
                            // their indexes aligned.
                            BranchListModel item = new BranchListModel(branchId);
                            mBranchArrayList.add(item);
                            hashMap.put(branchName, branchId);
                            arrayListBranch.add(branchName);
                        }
                        // Set only after the whole array is parsed, so no suggestions appear while
                        // the response is pending or if it fails.
                        autoBranchName.setAdapter(new ArrayAdapter<>(mContext, R.layout.search_branch_name, arrayListBranch));

                        autoBranchName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String branchName = autoBranchName.getText().toString();
                                // Save recomputes strBranchId from the list index, so the value
                                // set here matters only until the button is pressed.
                                strBranchId = hashMap.get(branchName);
                                Log.e(TAG, "BranchListAutoText" + strBranchId);
                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        int socketTimeout = 10000; //10 seconds
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    private void getStaffList() {
        String URL = "https://www.staffportal.example/WebService.asmx/" + "flag_0_forAll_flag_4_forsalarycalculation_flag_12_forNewRegTrainnerList";

        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Like the branch loop, these fields end holding only the last staff
                            // row.
                            staffId = jsonObject.getString("ID");
                            staffName = jsonObject.getString("Name");

                            // Because the id is cut after the last underscore, names that contain
                            // underscores still work: "Ann_Lee_42" yields "42".
                            String staffListName = staffName + "_" + staffId;
                            arrayListStaffName.add(staffListName);
                        }
                        // Each response appends to the list without clearing it first.
                        autoStaffName.setAdapter(new ArrayAdapter<>(mContext, R.layout.search_staff_name, arrayListStaffName));

                        autoStaffName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // the staff id follows the last underscore of the "Name_ID" entry
                                String autoStaffId = parent.getItemAtPosition(position).toString();
                                strStaffId = autoStaffId.substring(autoStaffId.lastIndexOf("_") + 1);
                                Log.e("TAG", "autoStaffId : " + strStaffId);
                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                // Limits the staff list to the branch read from preferences in onCreate. An empty
                // string is sent when none is stored.
                params.put("BranchID", existingBranchId);
                // Fixed filter values sent with every staff-list request.
                params.put("flag", "0");
                params.put("RoleID", "0");

                return params;
            }
        };

        int socketTimeout = 10000; //10 seconds
        sr.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the list screen is then started in a new task.
        super.onBackPressed();
        Intent i = new Intent(mContext, StaffTransferDetailListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
