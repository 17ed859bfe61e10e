/*
 * Shows a branch's expense entries in a list and lets the user narrow them to a date range. On
 * start the branch id is read from preferences and posted to the ExpenseDetails web method; the
 * search button posts the branch id plus two picked dates to ExpenseDetailsDateWise. Both
 * responses are JSON arrays parsed into ExpenseDetailModel rows held in the shared mArrayList,
 * which a newly built ExpenseDetailAdapter shows in the RecyclerView. Two date pickers write
 * dd/MM/yyyy text into the from and to TextViews, which the search handler reads back, and
 * failures from either request end in a private onErrorResponse that shows a toast.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.lornelia.dsrapp.rdpl.adapter.ExpenseDetailAdapter;
import com.lornelia.dsrapp.rdpl.model.ExpenseDetailModel;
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

/**
 * Screen listing expense rows for one branch, with a date-range search and toolbar links to the
 * dashboard and to the add-expense screen.
 */
public class ExpenseDetails extends AppCompatActivity {

    Toolbar mToolbar;
    ExpenseDetailAdapter mAdapter;
    /**
     * Backs the adapter; both requests append to this same list, and the adapter is handed this
     * instance rather than a copy.
     */
    ArrayList<ExpenseDetailModel> mArrayList = new ArrayList<>();
    RecyclerView mRecyclerView;
    Button mButtonSearch;
    /**
     * fromDate and toDate hold the range taken when Search is tapped and are read again by
     * getParams when the request is built; the six row fields are scratch values overwritten for
     * each JSON element.
     */
    String fromDate, toDate, expID, branchName, code, date, particular, amount, branchID;
    TextView mFromDate, mToDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_entry);
        //set Branch Id
        SharedPreferences prefs = this.getSharedPreferences("Branch", Context.MODE_PRIVATE);
        // Falls back to an empty string when no branch was saved, and that empty id is posted to
        // the server as is.
        branchID = prefs.getString("branchID", "");

        //Tool Bar
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Expense Entry");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExpenseDetails.this, DashBoard.class);
                // CLEAR_TOP brings an existing DashBoard in the back stack to the front and
                // finishes the screens above it, instead of stacking a second dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mToolbar.inflateMenu(R.menu.menu_add);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if(item.getItemId()==R.id.add)
                {
                    Intent intent=new Intent(ExpenseDetails.this, ExpenseInDetails.class);
                    // The "addExpense" extra set to "1" is how ExpenseInDetails is told to open
                    // for a new entry.
                    intent.putExtra("addExpense","1");
                    startActivity(intent);
                }

                // Returning true marks every menu click as handled, including items other than
                // add.
                return true;
            }
        });



        mFromDate = findViewById(R.id.expense_from_date);
        mToDate = findViewById(R.id.expense_to_date);
        mButtonSearch = findViewById(R.id.btn_expense_entry_search);

        //Recycler
        mRecyclerView = findViewById(R.id.recycler_expense_details);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The first load starts here; the response arrives asynchronously, so the click listeners
        // below are in place before any rows appear.
        getExpenseDetails();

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
                // An empty TextView means no date was picked yet, because only the pickers set
                // this text.
                fromDate = mFromDate.getText().toString();
                toDate = mToDate.getText().toString();
                if (fromDate.equals("")) {
                    Toast.makeText(ExpenseDetails.this, "Select From Date", Toast.LENGTH_SHORT).show();
                } else if (toDate.equals("")) {
                    Toast.makeText(ExpenseDetails.this, "Select To Date", Toast.LENGTH_SHORT).show();
                } else {
                    searchDateWise();
                }
            }
        });

    }

    /**
     * Replaces the list with rows for the chosen range; it depends on fromDate and toDate having
     * been set by the Search click handler first.
     */
    private void searchDateWise() {
        //Date
        mArrayList.clear();
        if (mAdapter != null) {
            // Clearing and notifying before the request removes the old rows at once, so stale
            // results never stay on screen while the search runs.
            mAdapter.notifyDataSetChanged();
        }

        String URL = "https://www.webservice-host.example/WebService.asmx/" + "ExpenseDetailsDateWise";
        RequestQueue requestQueue = Volley.newRequestQueue(ExpenseDetails.this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("BranchID", branchID);
            jsonBody.put("FromDate", fromDate);
            jsonBody.put("Todate", toDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body leaves the list empty with no message, and a literal "[]"
                        // means the range has no rows.
                        if (!response.isEmpty()) {
                            if (!response.equals("[]")) {
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);

                                        expID = object.getString("ExpID");
                                        branchName = object.getString("BranchName");
                                        code = object.getString("Code");
                                        date = object.getString("Date");
                                        particular = object.getString("Particular");
                                        amount = object.getString("Amount");

                                        // Each array element must have all six keys; getString
                                        // throws JSONException on a missing key, which ends the
                                        // loop, and no adapter is then set for this response.
                                        ExpenseDetailModel expenseDetailModel = new ExpenseDetailModel(expID, branchName, code, date, particular, amount);
                                        mArrayList.add(expenseDetailModel);
                                    }


                                    if (!mArrayList.isEmpty()) {
                                        // A new adapter is built on every successful response
                                        // instead of reusing mAdapter, and it is only set when at
                                        // least one row was parsed.
                                        mAdapter = new ExpenseDetailAdapter(getApplicationContext(), mArrayList);
                                        mRecyclerView.setAdapter(mAdapter);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Setting an adapter over the already cleared list makes the
                                // RecyclerView show nothing before the "No Record" toast.
                                mRecyclerView.setAdapter(new ExpenseDetailAdapter(getApplicationContext(), mArrayList));
                                Toast.makeText(ExpenseDetails.this, "No Record..", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // networkResponse is null when no HTTP reply came back at all, such as a
                        // failed connection, so that case and every status except 504 share the
                        // general error object.
                        if (error.networkResponse != null) {
                            int responseCode = error.networkResponse.statusCode;

                            // A 504 gateway timeout from the server is reported with the timeout
                            // error object instead of the general one.
                            if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                                //Handle 504 time out error
                                ExpenseDetails.this.onErrorResponse(Utility.getRequestTimeOutError());
                            } else {
                                ExpenseDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                            }
                        } else {
                            ExpenseDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                        }
                    }
                }



        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchID", branchID);
                params.put("FromDate", fromDate);
                params.put("Todate", toDate);
                return params;
            }
        };
        int socketTimeout = 10000; // 10 seconds
        // Allows 10000 ms per attempt, with the library's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // A new RequestQueue is created for each call, and the request runs off the main thread,
        // with the listeners called back on it.
        requestQueue.add(postRequest);
    }

    /**
     * Opens a picker preset to today and writes the chosen day into the to-date field as
     * dd/MM/yyyy.
     */
    private void getToDate() {

        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        c.getTime();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects for its
        // initial month.
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ExpenseDetails.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                Date convertedDate = null;
                if (dayOfMonth < 10) {
                    String strDate = "0" + dayOfMonth;
                    dayOfMonth = Integer.parseInt(strDate);
                } else if (month < 10) {
                    String strMonth = "0" + month;
                    month = Integer.parseInt(strMonth);
                }
                // The picker passes a zero-based month, so one is added; day 5 with month index 2
                // gives "5/3/" followed by the year.
                String date_ = dayOfMonth + "/" + (month + 1) + "/" + year;
                // Parsing with single-letter d/M and formatting with dd/MM pads to two digits,
                // turning "5/3/" plus the year into "05/03/" plus the four-digit year.
                SimpleDateFormat input = new SimpleDateFormat("d/M/yyyy");
                try {
                    convertedDate = input.parse(date_);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
                String pickedDate = output.format(convertedDate);
                mToDate.setText(pickedDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();


    }

    /**
     * Same flow as getToDate, but the formatted date goes into the from-date field.
     */
    private void getFromDate() {


        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        c.getTime();
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(ExpenseDetails.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                Date convertedDate = null;
                if (dayOfMonth < 10) {
                    String strDate = "0" + dayOfMonth;
                    dayOfMonth = Integer.parseInt(strDate);
                } else if (month < 10) {
                    String strMonth = "0" + month;
                    month = Integer.parseInt(strMonth);
                }
                // Adds one to the zero-based month so the text parses as a calendar month under
                // d/M/yyyy.
                String date_ = dayOfMonth + "/" + (month + 1) + "/" + year;
                SimpleDateFormat input = new SimpleDateFormat("d/M/yyyy");
                try {
                    convertedDate = input.parse(date_);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
                // Reformatting through a Date makes single-digit days and months come out as two
                // digits, matching the to-date field.
                String pickedDate = output.format(convertedDate);
                mFromDate.setText(pickedDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    /**
     * Loads all expense rows for the branch with no date limits; called once from onCreate.
     */
    private void getExpenseDetails() {

        String URL = "https://www.webservice-host.example/WebService.asmx/" + "ExpenseDetails";
        RequestQueue requestQueue = Volley.newRequestQueue(ExpenseDetails.this);
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is reported as a connectivity problem, while "[]" is
                        // reported as having no rows; only other bodies are parsed.
                        if (response.equals("")) {
                            Toast.makeText(ExpenseDetails.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("[]")) {
                            Toast.makeText(ExpenseDetails.this, "No Record..", Toast.LENGTH_SHORT).show();
                        } else {

                            if (!response.isEmpty()) {
                                JSONArray array = null;
                                try {
                                    array = new JSONArray(response);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // Row keys match those read in searchDateWise, so both
                                        // methods build ExpenseDetailModel rows the same way.
                                        expID = object.getString("ExpID");
                                        branchName = object.getString("BranchName");
                                        code = object.getString("Code");
                                        date = object.getString("Date");
                                        particular = object.getString("Particular");
                                        amount = object.getString("Amount");

                                        ExpenseDetailModel expenseDetailModel = new ExpenseDetailModel(expID, branchName, code, date, particular, amount);
                                        mArrayList.add(expenseDetailModel);
                                    }

                                    if (!mArrayList.isEmpty()) {
                                        // As in the search path, the adapter is created only when
                                        // the parsed list has rows.
                                        mAdapter = new ExpenseDetailAdapter(getApplicationContext(), mArrayList);
                                        mRecyclerView.setAdapter(mAdapter);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }


                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same status-to-error mapping as the date-wise request: 504 gives the
                        // timeout object, any other status or no reply gives the general error
                        // object.
                        if (error.networkResponse != null) {
                            int responseCode = error.networkResponse.statusCode;

                            if (responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                                //Handle 504 time out error
                                ExpenseDetails.this.onErrorResponse(Utility.getRequestTimeOutError());
                            } else {
                                ExpenseDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                            }
                        } else {
                            ExpenseDetails.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                        }
                    }
                }



        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the branch id is sent, so the server decides which rows come back without
                // any date range.
                params.put("BranchID", branchID);

                return params;
            }
        };
        int socketTimeout = 10000; // 10 seconds
        // Same 10000 ms per-attempt timeout and default retry settings as the search request.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }

    //Error Response
    private void onErrorResponse(JSONObject error) {

        // Appends the error object's JSON text to the toast when one is given; a null argument
        // gives only the plain message.
        if (error != null) {
            Toast.makeText(ExpenseDetails.this, "Error while loading data " + error.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ExpenseDetails.this, "Error while loading data", Toast.LENGTH_SHORT).show();
        }
    }
}
