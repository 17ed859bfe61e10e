/*
 * Loads the branch's product stock and lists each product name with its quantity. On creation it
 * reads the branch ID from the "Branch" preferences, sets up the toolbar and list, and posts that
 * ID to the ProductStock service. A non-empty JSON array becomes StockModel rows shown through
 * StockAdapter. An HTTP or network failure is mapped to an error JSONObject, which the private
 * onErrorResponse shows as a toast. The toolbar arrow and the back key both go to DashBoard.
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
import android.util.Log;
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
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.StockAdapter;
import com.lornelia.dsrapp.rdpl.model.StockModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stock extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    String branchID;
    /**
     * Filled by the response handler, with rows appended in the order the server returns them.
     */
    ArrayList<StockModel> mArrayList = new ArrayList<>();
    StockAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);

        SharedPreferences getPrefs = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        // If the preference is missing this is an empty string, and that empty value is sent as
        // BranchID.
        branchID = getPrefs.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Stock");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Stock.this, DashBoard.class);
                // CLEAR_TOP removes every activity above an existing DashBoard in this task,
                // including this one, instead of stacking a second DashBoard on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mRecyclerView = findViewById(R.id.stock_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // No connectivity check comes first. When the device is offline, the request ends in the
        // error listener with no network response and the generic error toast appears.
        getProductStock();

    }

    private void getProductStock() {

        String url = "https://www.service-host.example/WebService.asmx/" + "ProductStock";
        RequestQueue mQueue = Volley.newRequestQueue(Stock.this);
        // The shared helper's dialog is stopped on every path below: success, empty body, empty
        // array, parse failure and network error.
        ProgressDialog.startProgressDialog(Stock.this);

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest mRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "ProductStockResponse: " + response);

                // An empty body skips parsing and just closes the dialog, leaving the list without
                // an adapter.
                if (!response.isEmpty()) {

                    JSONArray jsonArray;

                    try {
                        jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ProgressDialog.stopProgressDialog();
                            String productName = jsonObject.getString("ProductName");
                            // The stock quantity is kept as the server's text, not parsed as a
                            // number.
                            String stockQty = jsonObject.getString("Stock");


                            StockModel model = new StockModel(productName, stockQty);
                            mArrayList.add(model);
                        }
                        // An empty array sets no adapter, so the list stays blank and no message
                        // is shown.
                        if (!mArrayList.isEmpty()) {
                            ProgressDialog.stopProgressDialog();
                            mAdapter = new StockAdapter(getApplicationContext(), mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            ProgressDialog.stopProgressDialog();
                        }

                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }

                } else {
                    ProgressDialog.stopProgressDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();

                // networkResponse is null when no HTTP response arrived, such as a timeout or no
                // connection, so it is checked before the status code is read.
                if (error.networkResponse != null) {

                    // A 504 gateway timeout gets the request-timeout error object. Any other
                    // status, for example 500, gets the customer error object.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {

                        Stock.this.onErrorResponse(Utility.getRequestTimeOutError());

                    } else {

                        Stock.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    Stock.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            // Volley form-encodes this map as the POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("BranchID", branchID);

                Log.e(TAG, "ProductStockParams: " + params);

                return params;
            }
        };

        // Each attempt times out after 10000 ms, using Volley's default retry count and backoff
        // multiplier.
        mRequest.setRetryPolicy(new

                DefaultRetryPolicy(10000,

                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(mRequest);

    }

    /**
     * Appends the error object's JSON text to the toast when one is given; a null object gives the
     * bare message.
     */
    private void onErrorResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            Toast.makeText(this, "Error while loading Expense " + jsonObject.toString(), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(this, "Error while loading Expense", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity before DashBoard is started with CLEAR_TOP, matching the
        // toolbar arrow.
        super.onBackPressed();
        Intent intent = new Intent(this, DashBoard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Being static final, this is set when the class loads, so the log calls above can use it even
     * though it is declared last.
     */
    private static final String TAG = Stock.class.getCanonicalName();
}
