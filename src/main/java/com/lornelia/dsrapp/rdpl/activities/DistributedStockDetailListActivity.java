/*
 * Lists distributed stock rows for the stored branch, fetched from the DistributedStock_List web
 * service. When Utility reports a network, initialise sets up the views and loads the rows with
 * flag 10 and empty dates; otherwise it shows MessageDialog's connection dialog. Pressing Show
 * reloads with flag 11 and the text of the two date TextViews, which the pickers fill as
 * dd/MM/yyyy. Each response is parsed into DistributedStockDetailListModel rows in mArrayList and
 * shown through a new DistributedStockDetailListAdapter. The toolbar arrow and the back key both
 * start DashBoard.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.rdpl.adapter.DistributedStockDetailListAdapter;
import com.lornelia.dsrapp.rdpl.model.DistributedStockDetailListModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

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

public class DistributedStockDetailListActivity extends AppCompatActivity {

    /**
     * Holds this activity, which serves as the Context for intents, the request queue, the
     * adapter, toasts and the network dialog.
     */
    private DistributedStockDetailListActivity mContext;
    private RecyclerView mRecyclerView;
    private ArrayList<DistributedStockDetailListModel> mArrayList = new ArrayList<>();
    private DistributedStockDetailListAdapter mAdapter;
    private String branchId;
    /**
     * Flag of the most recent load: "10" for the first request and "11" after Show.
     * getDistributedStockList receives it as an argument rather than reading this field.
     */
    private String flag = "";
    private TextView tvFromDate, tvToDate;
    private Button btnShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributed_stock_detail_list);

        mContext = DistributedStockDetailListActivity.this;

        SharedPreferences mSharedPreferences = getSharedPreferences("Branch", MODE_PRIVATE);
        branchId = mSharedPreferences.getString("branchID", "");

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Distributed Stock Details");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(mContext, DashBoard.class);
                // The current activity is not finished here, so it stays below DashBoard in the
                // back stack.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
            }
        });

        initialise();
    }

    /**
     * Must run after setContentView, because it looks up views from that layout. The first load
     * starts last, after the click listeners are in place.
     */
    private void initialise() {

        mRecyclerView = findViewById(R.id.recycler_distributed_stock_detail_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        tvFromDate = findViewById(R.id.from_date_distributed_stock_list);
        tvToDate = findViewById(R.id.to_date_distributed_stock_list);

        btnShow = findViewById(R.id.btn_show);

        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromDate();
            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToDate();
            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither the network nor the dates are checked here, so empty TextViews are sent
                // as empty FromDate and ToDate values.
                mArrayList.clear();
                flag = "11";
                getDistributedStockList(flag);
            }
        });

        // Only the first load depends on connectivity. Without a network no request is made and
        // the list stays empty until Show is pressed.
        if (Utility.isNetworkAvailable(mContext)) {
            flag = "10";
            getDistributedStockList(flag);
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    /**
     * Opens a picker on today's date. The result goes to tvToDate.
     */
    private void getToDate() {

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

                // For days under 10, parsing "0" + day returns the same day, so the equality tests
                // below can choose a branch. Larger values leave these variables at 0.
                if (dayOfMonth < 10) {
                    newdayOfMonth = Integer.parseInt("0" + dayOfMonth);
                }

                if (monthOfYear < 10) {
                    newMonthOfYear = Integer.parseInt("0" + monthOfYear);
                }

                // The picker's month is zero-based
                Date date = null;
                String toDate = "";
                // Each branch yields day/(month + 1)/year. For example, day 12 with monthOfYear 3
                // takes the second branch and gives "12/4/" plus the year.
                if (newdayOfMonth == dayOfMonth) {
                    newMonthOfYear = ++monthOfYear;
                    toDate = newdayOfMonth + "/" + newMonthOfYear + "/" + year;
                } else if (newMonthOfYear == monthOfYear) {
                    toDate = dayOfMonth + "/" + ++newMonthOfYear + "/" + year;
                } else {
                    toDate = dayOfMonth + "/" + ++monthOfYear + "/" + year;
                }

                // Parsing and then formatting with dd/MM/yyyy pads single digits, turning "12/4/"
                // plus the year into "12/04/" plus the year. That is the text Show later sends as
                // ToDate.
                SimpleDateFormat spf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = spf.parse(toDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                spf = new SimpleDateFormat("dd/MM/yyyy");
                toDate = spf.format(date);

                tvToDate.setText(toDate);

            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Mirror of getToDate that writes the picked date into tvFromDate.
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

                if (dayOfMonth < 10) {
                    newdayOfMonth = Integer.parseInt("0" + dayOfMonth);
                }

                if (monthOfYear < 10) {
                    newMonthOfYear = Integer.parseInt("0" + monthOfYear);
                }

                // The picker's month is zero-based
                Date date = null;
                String fromDate = "";
                // For example, day 3 with monthOfYear 11 takes this branch and gives "3/12/" plus
                // the year, which is formatted below as "03/12/" plus the year.
                if (newdayOfMonth == dayOfMonth) {
                    newMonthOfYear = ++monthOfYear;
                    fromDate = newdayOfMonth + "/" + newMonthOfYear + "/" + year;
                } else if (newMonthOfYear == monthOfYear) {
                    fromDate = dayOfMonth + "/" + ++newMonthOfYear + "/" + year;
                } else {
                    fromDate = dayOfMonth + "/" + ++monthOfYear + "/" + year;
                }

                SimpleDateFormat spf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = spf.parse(fromDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                spf = new SimpleDateFormat("dd/MM/yyyy");
                fromDate = spf.format(date);

                tvFromDate.setText(fromDate);

            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Clears the rows and notifies any existing adapter before sending, so old rows disappear
     * while the request is pending. The parameter is final so the getParams override can read it,
     * and it hides the field of the same name.
     */
    private void getDistributedStockList(final String flag) {

        mArrayList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        String url = "https://www.webservice.example/WebService.asmx/" + "DistributedStock_List";

        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("TAG", "DistributedStockResponse: " + response);

                // An empty array parses to zero rows. No adapter is then attached and the cleared
                // list stays empty, with no message shown.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // getString throws JSONException on a missing key. The catch only logs
                            // it, and no new adapter is set for that response.
                            String product = object.getString("Product");
                            String date = object.getString("Date");
                            String branch = object.getString("Branch");
                            String stock = object.getString("Stock");

                            DistributedStockDetailListModel model = new DistributedStockDetailListModel(product, date,
                                    branch, stock);
                            mArrayList.add(model);
                        }

                        if (!mArrayList.isEmpty()) {
                            mAdapter = new DistributedStockDetailListAdapter(mArrayList, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error shows this same toast, whatever its cause or status code.
                Toast.makeText(mContext, "Error while loading data", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<>();

                // Flag 10 sends empty FromDate and ToDate values. Any other flag sends the
                // TextView text as it stands when Volley builds the body.
                if (flag.equals("10")) {
                    mMap.put("BranchID", branchId);
                    mMap.put("FromDate", "");
                    mMap.put("ToDate", "");
                    mMap.put("Flag", flag);
                } else {
                    mMap.put("BranchID", branchId);
                    mMap.put("FromDate", tvFromDate.getText().toString());
                    mMap.put("ToDate", tvToDate.getText().toString());
                    mMap.put("Flag", flag);
                }
                Log.e("TAG", "DistributedStockParams: " + mMap);
                return mMap;
            }
        };
        // Each attempt times out after 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and DashBoard is then started with
        // NEW_TASK.
        super.onBackPressed();
        Intent mainIntent = new Intent(mContext, DashBoard.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
