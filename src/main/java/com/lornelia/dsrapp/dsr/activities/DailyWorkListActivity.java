/*
 * Shows the signed-in staff member's daily work entries fetched from a web service, with a search
 * box that narrows the list as the user types. onCreate sets up the toolbar and reads the staff id
 * and auth code from SharedPrefManager before initialise runs. initialise wires the list and
 * search box, and sends the request only when a network is available. The Volley response fills
 * mArrayList, which filter then searches, and filter hands each result to the adapter that the
 * response created. Both back routes restart the dashboard as a fresh task.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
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
import com.lornelia.dsrapp.dsr.adapters.DailyWorkListAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.DailyWorkListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyWorkListActivity extends AppCompatActivity {

    private static final String TAG = DailyWorkListActivity.class.getSimpleName();
    /**
     * The activity itself, kept as the Context for intents, dialogs, toasts and the request queue.
     */
    private DailyWorkListActivity mContext;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private DailyWorkListAdapter mAdapter;
    private EditText mEdtSearchName;
    /**
     * Read once in onCreate and sent as form fields of the list request.
     */
    private String staffId, authCode;
    /**
     * Full unfiltered list filled by the response; filter always searches this, not the adapter's
     * current rows, so clearing the search text restores every row.
     */
    private ArrayList<DailyWorkListModel> mArrayList = new ArrayList<>();
    private String strIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_work_list);
        mContext = DailyWorkListActivity.this;
        // Null when the launching intent carries no "intentBack" extra.
        strIntent = getIntent().getStringExtra("intentBack");
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Daily Work List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strIntent != null) {
                    Intent i = new Intent(mContext, DashBoardActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so the
                    // dashboard becomes the only screen and back from it does not return here.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    Intent i = new Intent(mContext, DashBoardActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            }
        });
        // The menu is inflated straight onto the Toolbar, and the single listener below opens the
        // entry screen whatever item is tapped.
        mToolbar.inflateMenu(R.menu.add_menu_service);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(mContext, DailyWorkEntryActivity.class);
                // Tells the entry screen it was opened from this list.
                i.putExtra("intentDailyList", "intentBackList");
                startActivity(i);
                return true;
            }
        });
        // These must be set before initialise, because the request's getParams reads them.
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();
        initialise();
    }

    private void initialise() {
        mRecyclerView = findViewById(R.id.recycler_daily_work_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mEdtSearchName = findViewById(R.id.edt_search);
        // With no network no request is sent, so mArrayList stays empty and typing in the search
        // box only shows the "no record" toast.
        if (Utility.isNetworkAvailable(mContext)) {
            getDailyWorkList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
        mEdtSearchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, deletions included, so each keystroke re-filters from the
                // full list.
                filter(editable.toString());
            }
        });
    }

    /**
     * Case-insensitive substring match on work type, name, mobile number and status; remark and
     * total time are not searched, and empty text matches every item. For example, "pen" matches
     * status "Pending". The empty-list branch also keeps away from mAdapter, which is only created
     * once the response holds at least one row.
     */
    private void filter(String text) {
        if (!mArrayList.isEmpty()) {
            ArrayList<DailyWorkListModel> filteredList = new ArrayList<>();
            for (DailyWorkListModel item : mArrayList) {
                if (item.getWorkType().toLowerCase().contains(text.toLowerCase())
                        || item.getName().toLowerCase().contains(text.toLowerCase())
                        || item.getMobileNo().toLowerCase().contains(text.toLowerCase())
                        || item.getStatus().toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            // The adapter gets a new list each call, and mArrayList itself is left unchanged.
            mAdapter.filterList(filteredList);
        } else {
            Toast toast = Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void getDailyWorkList() {
        final String SERVER_URL = "https://www.dsrservice.example/webservice.asmx/" + "Daily_Task_List";
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // The dialog is stopped on each path: parsed response, JSON error, empty body and Volley
        // error.
        ProgressDialog.startProgressDialog(mContext);
        StringRequest request = new StringRequest(Request.Method.POST, SERVER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "DailyTaskListResponse:" + response);
                if (!response.isEmpty()) {
                    try {
                        // The body must be a JSON array of objects; a missing key makes getString
                        // throw JSONException, which ends the loop and drops the rows parsed so
                        // far.
                        JSONArray taskArray = new JSONArray(response);
                        for (int i = 0; i < taskArray.length(); i++) {
                            JSONObject object = taskArray.getJSONObject(i);
                            String strID = object.getString("ID");
                            String strWorkType = object.getString("WorkType");
                            String strCustName = object.getString("Name");
                            String strContactNo = object.getString("MobileNo");
                            String strRemark = object.getString("Remark");
                            String strStatus = object.getString("Status");
                            String strTotalTime = object.getString("TotalTime");

                            // Rows whose TotalTime is an empty string are skipped, so an entry
                            // with "TotalTime":"" is neither shown nor searched.
                            if (!strTotalTime.equalsIgnoreCase("")) {
                                mArrayList.add(new DailyWorkListModel(strID,
                                        strWorkType, strCustName, strContactNo,
                                        strRemark, strStatus, strTotalTime));
                            }
                        }
                        ProgressDialog.stopProgressDialog();
                        // If no row was kept, no adapter is set and the RecyclerView shows
                        // nothing.
                        if (!mArrayList.isEmpty()) {
                            mAdapter = new DailyWorkListAdapter(mContext, mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        // Clears any rows added before the exception, so filter treats the list as
                        // having no records.
                        mArrayList.clear();
                        e.printStackTrace();
                    }
                } else {
                    ProgressDialog.stopProgressDialog();
                    Toast.makeText(mContext, "There is no record...", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the progress dialog; no message is shown and
                // the list stays empty.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("createdBy", staffId);
                params.put("AuthenticationCode", authCode);
                Log.e(TAG, "DailyWorkListParams: createdBy=" + staffId);
                return params;
            }
        };
        // Each attempt times out after 10,000 ms, using Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (strIntent != null) {
            Intent i = new Intent(mContext, DashBoardActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {
            Intent i = new Intent(mContext, DashBoardActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }
}
