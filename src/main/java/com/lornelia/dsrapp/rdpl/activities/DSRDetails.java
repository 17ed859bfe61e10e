/*
 * Shows the DSR entries of the stored branch for a from/to date range, fetched with a POST when
 * the screen opens and again each time Search is tapped. The two date labels also act as inputs:
 * tapping one opens a date picker that rewrites its text. getDSRDetails reads both labels as
 * dd/MM/yyyy strings at the moment it sends. Each response replaces mArrayList's contents and sets
 * a fresh DSRDetailAdapter, so the list shows only the latest search. Failures are reported in a
 * toast built from Utility's error objects.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.lornelia.dsrapp.rdpl.adapter.DSRDetailAdapter;
import com.lornelia.dsrapp.rdpl.model.DSRDetailModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The branch's DSR entries between two dates (this month on open). A row opens DSREntry in update
 * mode (see DSRDetailAdapter).
 */
public class DSRDetails extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    DSRDetailAdapter mAdapter;
    ArrayList<DSRDetailModel> mArrayList = new ArrayList<>();
    TextView mFromDate, mToDate;
    Button mSearch;
    String branchID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsrdetails);
        // Empty string when no branch is stored; it is still sent as BranchID.
        branchID = getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("DSR Details");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DSRDetails.this, DashBoard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mFromDate = findViewById(R.id.dsr_details_from_date);
        mToDate = findViewById(R.id.dsr_details_to_date);
        mSearch = findViewById(R.id.btn_dsr_details_search);
        mRecyclerView = findViewById(R.id.recycler_dsr_details);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Locale.US keeps the digits ASCII on every device locale, matching the text pickDate
        // writes.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Day 1 of the current month becomes the from-date. The same Calendar is then moved to the
        // month's last day for the to-date, e.g. 30 in a 30-day month, or 28 or 29 in February.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        mFromDate.setText(format.format(calendar.getTime()));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        mToDate.setText(format.format(calendar.getTime()));

        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mFromDate);
            }
        });
        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mToDate);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDSRDetails();
            }
        });
        // Initial load with the default month range, so the list is filled before any search.
        getDSRDetails();
    }

    /**
     * The picker always opens at today, not at the date already in the label. DatePicker months
     * are 0-based, hence month + 1: month index 2 with day 5 is written as 05/03/<year>.
     */
    private void pickDate(final TextView label) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                label.setText(String.format(Locale.US, "%02d/%02d/%d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    private void getDSRDetails() {
        // Both dates are read once here and captured as finals, so picking a new date while a
        // request is in flight doesn't change what that request sends.
        final String fromDate = mFromDate.getText().toString();
        final String toDate = mToDate.getText().toString();
        String url = "https://www.dsr-service.example/WebService.asmx/" + "DSRDetailsDateWise";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is cleared before any branch runs, so repeated searches don't pile up
                // rows.
                mArrayList.clear();
                // An empty body is treated as a connection problem and "[]" as no data. Both fall
                // through to set an adapter over the now-empty list, which blanks earlier results.
                if (response.equals("")) {
                    Toast.makeText(DSRDetails.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(DSRDetails.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            mArrayList.add(new DSRDetailModel(object.getString("ID"), object.getString("StaffName"),
                                    object.getString("Date"), object.getString("ProductName"), object.getString("Advance"),
                                    object.getString("Security"), object.getString("Qty"), object.getString("Bonus"),
                                    object.getString("Fine")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every outcome above, so the rows shown always match mArrayList after
                // this response.
                mAdapter = new DSRDetailAdapter(DSRDetails.this, mArrayList);
                mRecyclerView.setAdapter(mAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 504 picks Utility's timeout object; any other failure, including one with no
                // response, picks the generic error object.
                JSONObject object = error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                        ? Utility.getRequestTimeOutError() : Utility.getCustomerErrorJSONObject();
                Toast.makeText(DSRDetails.this, "Error while loading DSR " + object, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchID);
                // Dates go out exactly as the labels show them, in dd/MM/yyyy form.
                params.put("Fromdate", fromDate);
                params.put("Todate", toDate);
                return params;
            }
        };
        // Sets a 10-second timeout per attempt, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
