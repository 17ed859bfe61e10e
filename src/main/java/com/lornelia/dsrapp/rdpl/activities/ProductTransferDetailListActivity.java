/*
 * Lists product transfers between branches for the current branch, fetched from a web service, and
 * lets the user search them or start a new transfer. onCreate reads the branch id from shared
 * preferences before initialise, because the request built there sends it. initialise binds the
 * views, wires the add button to AddNewProductTransferActivity and the search field to filter. It
 * then sends the request only when Utility.isNetworkAvailable returns true. The response handler
 * fills mArrayList with ProductTransferDetailListModel rows and attaches a
 * ProductTransferDetailListAdapter once the list has rows; filter later hands that adapter
 * filtered copies.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.lornelia.dsrapp.rdpl.adapter.ProductTransferDetailListAdapter;
import com.lornelia.dsrapp.rdpl.model.ProductTransferDetailListModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTransferDetailListActivity extends AppCompatActivity {

    private ProductTransferDetailListActivity mContext;
    private Toolbar mToolbar;
    private EditText edtSearch;
    private RecyclerView mRecyclerView;
    private Button btnAddNewTransfer;
    private ProductTransferDetailListAdapter mAdapter;
    private ArrayList<ProductTransferDetailListModel> mArrayList = new ArrayList<>();
    private String branchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_transfer_detail_list);
        mContext = this;
        // Read before initialise runs, since the request started there puts branchId into its
        // parameters. A missing key gives an empty string.
        SharedPreferences preferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = preferences.getString("branchID", "");


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Product Transfer Details");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, DashBoard.class);
                // Only NEW_TASK is set, without CLEAR_TASK, so activities already in the task are
                // not cleared when the dashboard opens.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        initialise();
    }

    private void initialise() {
        mRecyclerView = findViewById(R.id.recycler_product_transfer_detail_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        edtSearch = findViewById(R.id.edt_search);
        btnAddNewTransfer = findViewById(R.id.btn_add_new_transfer_product);

        btnAddNewTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, AddNewProductTransferActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });

        // With no network, only the dialog is shown and no request is sent, so the list stays
        // empty and filter does nothing.
        if (Utility.isNetworkAvailable(mContext)) {
            getTransferProductList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    private void filter(String text) {
        // There is nothing to filter before rows are loaded, and this check also keeps the call on
        // mAdapter from running while the list is empty.
        if (!mArrayList.isEmpty()) {
            ArrayList<ProductTransferDetailListModel> filterList = new ArrayList<>();
            for (ProductTransferDetailListModel item : mArrayList) {
                // A row matches when the query, ignoring case, appears in any one of four fields.
                // For example, "main" keeps a row whose from-branch is "Main Store" even if its
                // product name does not match. An empty query keeps every row.
                if (item.getProdTransProdName().toLowerCase().contains(text.toLowerCase()) || item.getProdTransDate().toLowerCase().contains(text.toLowerCase()) || item.getProdTransFromBranch().toLowerCase().contains(text.toLowerCase()) || item.getProdTransToBranch().toLowerCase().contains(text.toLowerCase())) {
                    filterList.add(item);
                }
            }
            // The adapter receives a new list each time, while mArrayList stays complete, so
            // clearing the search brings back all rows.
            mAdapter.filterName(filterList);
        }

    }

    private void getTransferProductList() {
        final String URLString = "https://www.app-server.example/WebService.asmx/" + "ProductTransferList";
        RequestQueue queue = Volley.newRequestQueue(mContext);
        final StringRequest request = new StringRequest(Request.Method.POST, URLString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body leaves both the list and the adapter untouched.
                if (!response.isEmpty()) {
                    try {
                        // The body must be a JSON array of objects. getString throws on any
                        // missing key, and the catch below then ends parsing with the earlier rows
                        // already added.
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String date = object.getString("Date");
                            String product = object.getString("ProductName");
                            String quantity = object.getString("Quantity");
                            String fromBranch = object.getString("FromBranch");
                            String toBranch = object.getString("ToBranch");
                            String remark = object.getString("Remark");
                            String status = object.getString("Status");

                            ProductTransferDetailListModel model = new ProductTransferDetailListModel(date, product, quantity, fromBranch, toBranch, remark, status);
                            mArrayList.add(model);
                        }

                        // The adapter is attached once, after the loop, and only when at least one
                        // row was parsed.
                        if (!mArrayList.isEmpty()) {
                            mAdapter = new ProductTransferDetailListAdapter(mArrayList, mContext);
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Sent as a form-encoded POST parameter.
                map.put("BranchID", branchId);
                return map;
            }
        };
        // Each attempt has a 10000 ms timeout, with Volley's default retries and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen before the dashboard is started with NEW_TASK
        // only.
        super.onBackPressed();
        Intent i = new Intent(mContext, DashBoard.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


}
