/*
 * Loads the branch's product sales from a web service and lists them in a RecyclerView, with a
 * search box that narrows the list by staff name. onCreate calls initialise first, which binds the
 * toolbar, recycler view and search field; it then configures the toolbar and sends the request.
 * The response handler parses a JSON array into ProductSaleListModel rows, kept in mArrayList as
 * the full unfiltered list, and hands them to a ProductSaleListAdapter. Each search change builds
 * a filtered copy and passes it to the adapter, leaving mArrayList intact.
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
import com.lornelia.dsrapp.rdpl.adapter.ProductSaleListAdapter;
import com.lornelia.dsrapp.rdpl.model.ProductSaleListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSaleListActivity extends AppCompatActivity {

    private ProductSaleListActivity mContext;
    private static final String TAG = ProductSaleListActivity.class.getSimpleName();
    /**
     * Holds the full result of the last load. filter reads it on every keystroke and never
     * modifies it, which is what lets a shorter query widen the list again.
     */
    ArrayList<ProductSaleListModel> mArrayList = new ArrayList<>();
    ProductSaleListAdapter mAdapter;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    EditText mEditSearch;
    String branchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sale_list);
        mContext = this;
        // This must run before the toolbar lines below, because it is where mToolbar is assigned.
        initialise();

        mToolbar.setTitle("Product Sale List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DashBoard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });

        showProductSaleList();
    }

    private void initialise() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_prod_sale_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mEditSearch = findViewById(R.id.edt_search);
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, deletions included, so each change refilters from the
                // full list.
                filter(editable.toString());

            }
        });
    }

    private void filter(String text) {
        // The adapter exists only after the list has been loaded
        if (mAdapter == null) {
            return;
        }
        ArrayList<ProductSaleListModel> filterList = new ArrayList<>();
        // Case-insensitive substring match: the query "ab" keeps rows whose staff name is "Abc" or
        // "xAB". An empty query matches every row, because every string contains the empty string.
        for (ProductSaleListModel u : mArrayList) {
            if (u.getStaffName().toLowerCase().contains(text.toLowerCase())) {
                filterList.add(u);
            }
        }
        mAdapter.filterList(filterList);
    }


    private void showProductSaleList() {
        SharedPreferences preferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = preferences.getString("branchID", "");
        // Cleared before the request so that a reload does not append to rows from an earlier
        // load.
        mArrayList.clear();
        final String urlString = "https://www.app-server.example/WebService.asmx/" + "ProductSalelist_RDPL";
        // A new Volley queue is created on each call to this method.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        final StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is skipped without touching the adapter, so the list stays as it
                // was.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The catch
                            // below then stops parsing, and rows added before that point stay in
                            // mArrayList.
                            String CustomerName = object.getString("CUSTOMERNAME");
                            String StaffName = object.getString("StaffName");
                            String MobileNo = object.getString("MobileNo");
                            String ProductName = object.getString("ProductName");
                            String Qty = object.getString("Qty");
                            String Cost = object.getString("Cost");
                            String ValidityInDays = object.getString("ValidityInDays");
                            String TOTAL = object.getString("TOTAL");
                            String Date = object.getString("Date");
                            ProductSaleListModel saleListModel = new ProductSaleListModel(CustomerName, StaffName, MobileNo, ProductName, Qty, Cost, ValidityInDays, TOTAL, Date);
                            mArrayList.add(saleListModel);
                            // This runs inside the loop, so a new adapter over the same list is
                            // attached after each row. With three rows the adapter is replaced
                            // three times, and the last one shows all three.
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new ProductSaleListAdapter(mContext, mArrayList);
                                mRecyclerView.setAdapter(mAdapter);

                            }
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
                Map<String, String> params = new HashMap<>();
                // Volley sends these as a form-encoded POST body; branchId is "" when the
                // preference is absent.
                params.put("BranchID", branchId);
                return params;
            }
        };
        // Each attempt has an initial timeout of 10000 ms, with Volley's default retry count and
        // backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
