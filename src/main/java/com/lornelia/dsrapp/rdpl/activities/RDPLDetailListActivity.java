/*
 * Shows the branch's RDPL detail records, fetched from a web service, in a RecyclerView that can
 * be searched by customer name or contact. onCreate reads the branch id, then initialise binds the
 * list and search field and sends the request only when Utility.isNetworkAvailable returns true.
 * The toolbar is configured afterwards. A progress dialog opens when the request starts and is
 * closed on every path the handlers take: success, empty body, parse failure or network error.
 * Parsed RDPLDetailListModel rows collect in mArrayList, which stays the full list while filter
 * passes subsets to the adapter.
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
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.RDPLDetailListAdapter;
import com.lornelia.dsrapp.rdpl.model.RDPLDetailListModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RDPLDetailListActivity extends AppCompatActivity {

    private RDPLDetailListActivity mContext;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private EditText edtSearch;
    private String branchID;
    private ArrayList<RDPLDetailListModel> mArrayList = new ArrayList<>();
    private RDPLDetailListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rdpldetail_list);
        mContext = this;
        SharedPreferences preferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        // Read before initialise, because the request sent from there uses branchID as its
        // parameter. A missing key gives "".
        branchID = preferences.getString("branchID", "");
        initialise();

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("RDPLDetail List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DashBoard.class);
                // CLEAR_TOP removes the activities above an existing DashBoard in this task, this
                // screen included, instead of stacking another copy on top. This screen has no
                // back-key override, so the back key just finishes it.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void initialise() {
        mRecyclerView = findViewById(R.id.recycler_rdplDetailList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        edtSearch = findViewById(R.id.edt_search);
        // The search listener is added after the request is queued. Volley delivers the response
        // later on the main thread, so the response cannot be handled before this method returns.
        if (Utility.isNetworkAvailable(mContext)) {
            getRDPLDetailList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }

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
    }

    private void filter(String text) {
        // Nothing is filtered until at least one row has been loaded.
        if (!mArrayList.isEmpty()) {
            ArrayList<RDPLDetailListModel> filterList = new ArrayList<>();
            for (RDPLDetailListModel item : mArrayList) {
                // Case-insensitive substring match on customer name or contact: "98" keeps every
                // row whose contact contains those digits, and an empty query keeps all rows.
                if (item.getCustomerName().toLowerCase().contains(text.toLowerCase()) || item.getContact().toLowerCase().contains(text.toLowerCase())) {
                    filterList.add(item);
                }
            }

            mAdapter.filterList(filterList);
        }

    }

    private void getRDPLDetailList() {
        final String urlString = "https://www.app-server.example/WebService.asmx/" + "RDPLDetails";
        RequestQueue queue = Volley.newRequestQueue(mContext);
        // Started before the request is queued; the success and error handlers below both call
        // stopProgressDialog so the dialog does not stay open.
        ProgressDialog.startProgressDialog(mContext);
        final StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Close the dialog also for an empty response or an empty list
                ProgressDialog.stopProgressDialog();
                if (!response.isEmpty()) {
                    try {
                        // Expects a JSON array of objects. A missing key makes getString throw,
                        // and the catch handles that after closing the dialog.
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ProgressDialog.stopProgressDialog();
                            String memId = object.getString("MLMSaleID");
                            String date = object.getString("Date");
                            String CustomerName = object.getString("Customer");
                            String Address = object.getString("Address");
                            String Contact = object.getString("Contact");
                            String PackagePoints = object.getString("PackagePoints");
                            String Kit = object.getString("Kit");
                            String PackageCost = object.getString("PackageCost");

                            RDPLDetailListModel listModel = new RDPLDetailListModel(memId, date, CustomerName, Address, Contact, PackagePoints, Kit, PackageCost);
                            mArrayList.add(listModel);


                        }
                        // The adapter is created once, after the loop, and only if rows were
                        // parsed; an empty array leaves the recycler view without an adapter.
                        if (!mArrayList.isEmpty()) {
                            ProgressDialog.stopProgressDialog();
                            mAdapter = new RDPLDetailListAdapter(mContext, mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error closes the dialog and leaves the list as it was.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form-encoded POST parameter, and empty when the preference was
                // missing.
                params.put("BranchID", branchID);
                return params;
            }
        };
        // The initial timeout is 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }


}
