/*
 * Shows today's daily sales-report entries for the branch saved in SharedPrefManager. onCreate
 * binds the views, formats today's date as dd/MM/yyyy and reads the branch ID before
 * getDSRDetailList runs, because that request's getParams reads those fields when Volley builds
 * the body. The response, a JSON array of entries, becomes DSRListModel rows that DSRListAdapter
 * shows in the RecyclerView. A progress dialog covers the request, and every response path
 * dismisses it; the toolbar leads back to the dashboard or on to DSREntryActivity.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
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
import com.lornelia.dsrapp.dsr.adapters.DSRListAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.DSRListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSRListActivity extends AppCompatActivity {
    private DSRListActivity mContext;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    /**
     * Rows for the adapter; the list is cleared at the start of each fetch so rows from an earlier
     * response are not kept.
     */
    ArrayList<DSRListModel> mArrayList = new ArrayList<>();
    DSRListAdapter mAdapter;
    /**
     * Both must be set before getDSRDetailList is called; curDate is sent as both ends of the date
     * range.
     */
    String branchId, curDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsrlist);
        mContext = this;

        /* INITIALISE */
        initialise();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        curDate = format.format(c.getTime());
        branchId = SharedPrefManager.getmInstance(mContext).getBranchId();

        /* DSR DETAIL LIST */
        if (Utility.isNetworkAvailable(mContext)) {
            getDSRDetailList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }

        /* TOOLBAR SETTING */
        mToolbar.setTitle("DSR List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the entry screen: the dashboard starts in a cleared task, so
                // this screen is not kept behind it.
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        /* ADD MENU: opens DSR entry */
        mToolbar.inflateMenu(R.menu.men_add_dsr_entry);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // No flags are added, so the entry screen opens on top of this one; a successful
                // save there clears the task and starts a fresh list.
                startActivity(new Intent(mContext, DSREntryActivity.class));
                return true;
            }
        });
    }

    private void initialise() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerView_dsr_list);
        // A RecyclerView lays out no rows without a layout manager; a default LinearLayoutManager
        // stacks them vertically, one row per entry.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /* GET DSR DETAIL LIST */
    private void getDSRDetailList() {
        mArrayList.clear();
        final String url = "https://www.dsrserver.example/webservice.asmx/" + "DSRDetailsDateWise";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // The dialog starts before the request is queued, and each branch of both listeners stops
        // it, so it does not outlive the request.
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body and [] both mean no entries for the day and give the same
                        // toast.
                        if (response.isEmpty()) {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(DSRListActivity.this, "There is no record.", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("[]")) {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(DSRListActivity.this, "There is no record.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                String productName, advance, security, score, bonus, fine;
                                // Each object must carry all six keys read below as strings; Qty
                                // fills the model's score field.
                                final JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    productName = jsonObject.getString("ProductName");
                                    advance = jsonObject.getString("Advance");
                                    security = jsonObject.getString("Security");
                                    score = jsonObject.getString("Qty");
                                    bonus = jsonObject.getString("Bonus");
                                    fine = jsonObject.getString("Fine");
                                    mArrayList.add(new DSRListModel(productName, advance, security, score, bonus, fine));
                                }
                                ProgressDialog.stopProgressDialog();
                                // If the array parsed but yielded no rows, no adapter is set and
                                // no message appears.
                                if (!mArrayList.isEmpty()) {
                                    mAdapter = new DSRListAdapter(getApplicationContext(), mArrayList);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } catch (JSONException e) {
                                // A parse failure dismisses the dialog and logs the error; rows
                                // added before it stay in mArrayList but are never shown.
                                ProgressDialog.stopProgressDialog();
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors only dismiss the dialog, with no message to
                        // the user.
                        ProgressDialog.stopProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Fromdate and Todate are both today, so the server is asked for a single day's
                // entries for this branch.
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchId);
                params.put("Fromdate", curDate);
                params.put("Todate", curDate);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
