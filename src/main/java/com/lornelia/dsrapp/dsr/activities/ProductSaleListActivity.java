/*
 * Lists the product sales that the logged-in staff member made today. onCreate reads the staff ID
 * and auth code, then initialise sets up the recycler. When the network is available, initialise
 * posts ProductSalelist with those two values. The reply is parsed into models, and only entries
 * whose "Date" text equals today's dd/MM/yyyy are kept. An adapter is attached only when at least
 * one entry matches.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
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
import com.lornelia.dsrapp.dsr.adapters.ProductSaleListAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.ProductSaleEntryModel;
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

public class ProductSaleListActivity extends AppCompatActivity {

    private ProductSaleListActivity mContext;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    ProductSaleListAdapter mAdapter;
    private static final String TAG = ProductSaleListActivity.class.getSimpleName();
    String staffId, authCode, curDate;
    /**
     * Holds the models that match today's date. It is cleared at the start of each load.
     */
    ArrayList<ProductSaleEntryModel> mArrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sale_list);

        mContext = this;
        staffId = SharedPrefManager.getmInstance(this).getStaffId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();

        initialise();

        mToolbar.setTitle("Product Sale List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation clears the task and restarts the dashboard.
                Intent mIntent = new Intent(mContext, DashBoardActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        });

        // curDate is set after initialise has queued the request. This is still in time, because
        // Volley delivers the response on the main thread after onCreate has returned.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        curDate = df.format(c.getTime());

    }

    private void initialise() {
        mToolbar  = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_prod_sale_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // With no network, a dialog is shown and no request is made.
        if (Utility.isNetworkAvailable(mContext)) {
            showProductSaleList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }


    }

    private void showProductSaleList() {

        // Clearing first keeps a repeated load from duplicating entries.
        mArrayList.clear();
        String url = "https://www.salesportal.example/webservice.asmx/" + "ProductSalelist";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TAG", "ProductListResponse:" + response);
                // An empty reply or "[]" shows a toast and stops the progress dialog.
                if(!response.isEmpty()) {
                    if(!response.equals("[]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // getString throws if any entry lacks one of these keys. The catch
                            // then stops the dialog, and no adapter is set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject prodSaleListObject = jsonArray.getJSONObject(i);
                                String customerName = prodSaleListObject.getString("CUSTOMERNAME");
                                String mobileNo = prodSaleListObject.getString("MobileNo");
                                String productName = prodSaleListObject.getString("ProductName");
                                String quantity = prodSaleListObject.getString("Qty");
                                String cost = prodSaleListObject.getString("Cost");
                                String validity = prodSaleListObject.getString("ValidityInDays");
                                String total = prodSaleListObject.getString("TOTAL");
                                // The check is an exact string match against zero-padded
                                // dd/MM/yyyy, so a server date without padding, such as
                                // "5/3/year", would not be listed.
                                String saleDate = prodSaleListObject.getString("Date");

                                // Only sales made today are listed
                                if (saleDate.equals(curDate)) {
                                    mArrayList.add(new ProductSaleEntryModel(customerName, mobileNo, productName, quantity, cost, validity, total, saleDate));

                                }
                            }
                            ProgressDialog.stopProgressDialog();
                            // When no entry is from today, no toast appears and the recycler stays
                            // without an adapter.
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new ProductSaleListAdapter(mContext, mArrayList);
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        } catch (JSONException e) {
                            ProgressDialog.stopProgressDialog();
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT).show();
                        ProgressDialog.stopProgressDialog();
                    }
                }else{
                    Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT).show();
                    ProgressDialog.stopProgressDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the staff ID and auth code are sent. Filtering by date happens on the
                // device.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("StaffID", staffId);
                params.put("AuthenticationCode", authCode);
                return params;
            }
        };
        // 10000 ms timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }
}
