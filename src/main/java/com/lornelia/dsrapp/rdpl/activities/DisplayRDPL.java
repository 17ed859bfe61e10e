/*
 * Shows a branch's RDPL sale records in a list, loaded from the ShowMLMSale web service. onCreate
 * reads the branch ID from the "Branch" shared preferences, sets up the toolbar and at once
 * requests the unfiltered records with flag 4. Picking two dates and pressing Search sends the
 * request again with flag 7 and the chosen range. Both requests parse a JSON array into
 * RDPLDisplayDetailModel rows held in mArrayList, then attach a new RDPLDetailAdapter. The date
 * pickers only write dd/MM/yyyy text into the two TextViews; Search copies that text into the
 * fromDate and toDate fields that the flag 7 request sends.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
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
import com.lornelia.dsrapp.rdpl.adapter.RDPLDetailAdapter;
import com.lornelia.dsrapp.rdpl.model.RDPLDisplayDetailModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisplayRDPL extends Activity {

    Toolbar mToolbar;
    TextView mFromDate, mToDate;
    Button mButtonSearch;
    RecyclerView mRDPLRecyclerView;
    ArrayList<RDPLDisplayDetailModel> mArrayList = new ArrayList<>();
    RDPLDetailAdapter mAdapter;
    /**
     * Read once in onCreate from the "Branch" preferences. It is an empty string when no ID was
     * stored, and both requests send it as BranchID.
     */
    String branchID;
    /**
     * Both start as "0", which is what the first flag 4 request sends. The Search handler replaces
     * them with the picked dates before the flag 7 request reads them.
     */
    String fromDate = "0", toDate = "0";

    /**
     * Scratch fields that both response handlers overwrite for every parsed row. After a load they
     * hold only the values of the last row.
     */
    String code, date, name, address, contact, packageName, packagePoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_limits);

        SharedPreferences mSharedPreferences = getSharedPreferences("Branch", MODE_PRIVATE);
        branchID = mSharedPreferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("RDPL Sale Detail");
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP makes Android finish any activities above an existing DashBoard
                // instance in this task, so that instance ends up on top.
                Intent mainIntent = new Intent(DisplayRDPL.this, DashBoard.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
        });

        mToolbar.inflateMenu(R.menu.menu_add_rdpl);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only add_rdpl opens RDPLEntry. Returning true reports every item as handled,
                // including any other menu item.
                if (item.getItemId() == R.id.add_rdpl) {
                    Intent mainIntent = new Intent(DisplayRDPL.this, RDPLEntry.class);
                    startActivity(mainIntent);
                }

                return true;
            }
        });

        mFromDate = findViewById(R.id.dsr_detail_from_date);
        mToDate = findViewById(R.id.dse_detail_to_date);
        mButtonSearch = findViewById(R.id.btn_dsr_detail_search);

        mRDPLRecyclerView = findViewById(R.id.recycler_view_expense_limits);
        // The layout manager must be set before a response attaches an adapter, or the
        // RecyclerView has nothing to lay out rows with.
        mRDPLRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Starts the flag 4 load with the "0" dates as soon as the views are found. The response
        // may arrive before or after the listeners below are set.
        getRDPLDetail();

        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromDate();
            }
        });

        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToDate();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TextViews stay empty until a date is picked, so empty text means that date
                // was never chosen. The range is only sent once both are set, and the two dates
                // are not compared with each other.
                fromDate = mFromDate.getText().toString();
                toDate = mToDate.getText().toString();
                if (fromDate.equals("")) {
                    Toast.makeText(DisplayRDPL.this, "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (toDate.equals("")) {
                    Toast.makeText(DisplayRDPL.this, "Select To Date", Toast.LENGTH_SHORT).show();
                } else {
                    getRDPLDateWise();
                }
            }
        });
    }

    /**
     * Reloads the list for the chosen range with flag 7. Clearing and notifying first removes the
     * previous rows from the screen while the request is pending. A new adapter is attached only
     * when at least one row parses, so an "[]" reply leaves the list empty and shows a toast
     * instead.
     */
    private void getRDPLDateWise() {

        mArrayList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        String url = "https://www.webservice.example/WebService.asmx/" + "ShowMLMSale";
        RequestQueue queue = Volley.newRequestQueue(DisplayRDPL.this);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("BranchID", branchID);
            parameters.put("flag", "7");
            parameters.put("fromdate", fromDate);
            parameters.put("todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers the body as a String on the main thread, so the handler can touch views
        // directly. An empty body does nothing, the literal "[]" means no records, and anything
        // else must parse as a JSON array of row objects.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.isEmpty()) {
                    if (response.equals("[]")) {
                        Toast.makeText(DisplayRDPL.this, "There is no record.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // getString throws JSONException when a key is missing. That ends
                                // the loop, and the catch only logs it, so no new adapter is
                                // attached for that response.
                                code = jsonObject.getString("Code");
                                date = jsonObject.getString("Date");
                                name = jsonObject.getString("Customer");
                                address = jsonObject.getString("Address");
                                contact = jsonObject.getString("Contact");
                                packageName = jsonObject.getString("Package");
                                packagePoint = jsonObject.getString("PackagePoints");

                                RDPLDisplayDetailModel mModel = new RDPLDisplayDetailModel(code, date, name, address, contact,
                                        packageName, packagePoint);

                                mArrayList.add(mModel);
                            }

                            // A new adapter is built on every successful load rather than reusing
                            // mAdapter, and mAdapter keeps it for the next clear and notify.
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new RDPLDetailAdapter(getApplicationContext(), mArrayList);
                                mRDPLRecyclerView.setAdapter(mAdapter);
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

                // networkResponse is null when no HTTP reply arrived, for example when there is no
                // connection or the client timed out. That case gets the generic customer error. A
                // reply with status 504 gets the timeout error, and any other status gets the
                // generic one.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DisplayRDPL.this.onErrorResponse(Utility.getRequestTimeOutError());

                    } else {
                        DisplayRDPL.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    DisplayRDPL.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            // Volley sends this map as the form-encoded POST body. It is read when the request
            // runs, so it uses the fromDate and toDate values current at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("BranchID", branchID);
                mMap.put("flag", "7");
                mMap.put("fromdate", fromDate);
                mMap.put("todate", toDate);
                return mMap;
            }
        };

        // Each attempt times out after 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);
    }

    /**
     * Opens a DatePickerDialog set to today and, when the user confirms, writes the picked date as
     * dd/MM/yyyy into mToDate. It does not touch the toDate field; Search copies the text later.
     */
    private void getToDate() {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, 0);
        mCalendar.getTime();

        // DatePickerDialog expects a zero-based month, which Calendar.MONTH already is, so month
        // needs no adjustment here.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                int newdayOfMonth = 0;
                int newMonthOfYear = 0;

                // For a day under 10, parsing "0" + day gives back the same number, so
                // newdayOfMonth equals dayOfMonth only in that case and is 0 otherwise. The month
                // test works the same way, and together they pick the branch below.
                if (dayOfMonth < 10) {
                    newdayOfMonth = Integer.parseInt("0" + dayOfMonth);
                }

                if (monthOfYear < 10) {
                    newMonthOfYear = Integer.parseInt("0" + monthOfYear);
                }

                // The picker's month is zero-based
                String toDate = "";
                // Every branch builds day/(month + 1)/year with no padding. For example, day 5
                // with monthOfYear 2 takes this branch and gives "5/3/" plus the year. Day 15 with
                // monthOfYear 2 takes the second branch and gives "15/3/" plus the year. Day 20
                // with monthOfYear 10 takes the last branch and gives "20/11/" plus the year.
                if (newdayOfMonth == dayOfMonth) {
                    newMonthOfYear = ++monthOfYear;
                    toDate = newdayOfMonth + "/" + newMonthOfYear + "/" + year;
                } else if (newMonthOfYear == monthOfYear) {
                    toDate = dayOfMonth + "/" + ++newMonthOfYear + "/" + year;
                } else {
                    toDate = dayOfMonth + "/" + ++monthOfYear + "/" + year;
                }

                Date date = null;
                // Parsing with d/M/yyyy and formatting with dd/MM/yyyy adds the zero padding, so
                // "5/3/" plus the year becomes "05/03/" plus the year. The text built above is
                // always three integers split by slashes, which is what this pattern parses.
                SimpleDateFormat spf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = spf.parse(toDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                spf = new SimpleDateFormat("dd/MM/yyyy");
                toDate = spf.format(date);

                mToDate.setText(toDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Same steps as getToDate, except that the picked date goes into mFromDate.
     */
    private void getFromDate() {

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DATE, 0);
        mCalendar.getTime();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                int newdayOfMonth = 0;
                int newMonthOfYear = 0;

                // This is the same padding test as in getToDate. The day and month values match
                // only when they are under 10.
                if (dayOfMonth < 10) {
                    newdayOfMonth = Integer.parseInt("0" + dayOfMonth);
                }

                if (monthOfYear < 10) {
                    newMonthOfYear = Integer.parseInt("0" + monthOfYear);
                }

                // The picker's month is zero-based
                String fromDate = "";
                // For example, day 9 with monthOfYear 0 takes this branch and gives "9/1/" plus
                // the year, which is reformatted below to "09/01/" plus the year.
                if (newdayOfMonth == dayOfMonth) {
                    newMonthOfYear = ++monthOfYear;
                    fromDate = newdayOfMonth + "/" + newMonthOfYear + "/" + year;
                } else if (newMonthOfYear == monthOfYear) {
                    fromDate = dayOfMonth + "/" + ++newMonthOfYear + "/" + year;
                } else {
                    fromDate = dayOfMonth + "/" + ++monthOfYear + "/" + year;
                }

                Date date = null;
                SimpleDateFormat spf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = spf.parse(fromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                spf = new SimpleDateFormat("dd/MM/yyyy");
                fromDate = spf.format(date);

                mFromDate.setText(fromDate);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Initial load, called once from onCreate with flag 4 and the starting "0" dates. Unlike
     * getRDPLDateWise it does not clear mArrayList first, so it relies on the list still being
     * empty.
     */
    private void getRDPLDetail() {

        String url = "https://www.webservice.example/WebService.asmx/" + "ShowMLMSale";
        RequestQueue queue = Volley.newRequestQueue(DisplayRDPL.this);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("BranchID", branchID);
            parameters.put("flag", "4");
            parameters.put("fromdate", fromDate);
            parameters.put("todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // The response handling is the same as in getRDPLDateWise: an empty body is
                // ignored, "[]" shows the no-record toast, and anything else is parsed row by row.
                if (!response.isEmpty()) {
                    if (response.equals("[]")) {
                        Toast.makeText(DisplayRDPL.this, "There is no record.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                code = jsonObject.getString("Code");
                                date = jsonObject.getString("Date");
                                name = jsonObject.getString("Customer");
                                address = jsonObject.getString("Address");
                                contact = jsonObject.getString("Contact");
                                packageName = jsonObject.getString("Package");
                                packagePoint = jsonObject.getString("PackagePoints");

                                RDPLDisplayDetailModel mModel = new RDPLDisplayDetailModel(code, date, name, address, contact,
                                        packageName, packagePoint);

                                mArrayList.add(mModel);
                            }

                            // With at least one row, the adapter is attached here for the first
                            // time. Later flag 7 loads replace it.
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new RDPLDetailAdapter(getApplicationContext(), mArrayList);
                                mRDPLRecyclerView.setAdapter(mAdapter);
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

                // Same status mapping as the flag 7 request: 504 gets the timeout error, and any
                // other failure gets the customer error.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DisplayRDPL.this.onErrorResponse(Utility.getRequestTimeOutError());

                    } else {
                        DisplayRDPL.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    DisplayRDPL.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            // Same keys as the flag 7 request, and only the flag value differs. fromDate and
            // toDate are "0" unless a Search click has already replaced them.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("BranchID", branchID);
                mMap.put("flag", "4");
                mMap.put("fromdate", fromDate);
                mMap.put("todate", toDate);
                return mMap;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);
    }

    /**
     * Shared by both error listeners. A null status falls back to the plain message; otherwise the
     * JSON text is appended after it.
     */
    private void onErrorResponse(JSONObject errorStatus) {

        if (errorStatus != null) {
            Toast.makeText(DisplayRDPL.this, "Error while loading Date " + errorStatus.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DisplayRDPL.this, "Error while loading Date", Toast.LENGTH_SHORT).show();
        }
    }
}
