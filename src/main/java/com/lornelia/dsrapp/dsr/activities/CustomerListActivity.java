/*
 * Loads the staff member's customers from a web service and filters them as the user types a name
 * or mobile number. onCreate reads the staff id and auth code from SharedPrefManager, then calls
 * initialise(), which binds the views, attaches the search watcher and starts the load. The
 * adapter exists only after a successful, non-empty response, so filtering does nothing until
 * then. The toolbar arrow restarts DashBoardActivity on a cleared task.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.lornelia.dsrapp.dsr.adapters.CustomerListAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.CustomerListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff member's customers, searchable by name or mobile. Each row's add button opens
 * product sale entry for that customer.
 */
public class CustomerListActivity extends AppCompatActivity {

    private static final String TAG = CustomerListActivity.class.getSimpleName();
    private CustomerListActivity mContext;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    EditText mEdtSearch;
    CustomerListAdapter mAdapter;
    /**
     * These must be set before initialise() runs, because the request it starts reads them in
     * getParams.
     */
    String staffId, authCode;
    /**
     * Holds every loaded customer. filter() builds its results from this list and never changes
     * it.
     */
    ArrayList<CustomerListModel> mArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        mContext = this;
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();

        // Must run before the toolbar calls below, because it is where mToolbar is assigned.
        initialise();

        mToolbar.setTitle("Customer List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, DashBoardActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Binds the views and starts the network load as its last step. When offline, only the dialog
     * is shown and the list stays empty.
     */
    private void initialise() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_cust_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mEdtSearch = findViewById(R.id.edt_search);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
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
        if (Utility.isNetworkAvailable(mContext)) {
            getCustomerList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    /**
     * Name matching is case-insensitive, while mobile is a case-sensitive substring match. Empty
     * text matches every row and so restores the full list. For example, "an" keeps "Anil" and
     * "Shantanu", and "900" keeps any mobile containing 900.
     */
    private void filter(String text) {
        // The adapter exists only after the list has been loaded
        if (mAdapter == null) {
            return;
        }
        ArrayList<CustomerListModel> filterList = new ArrayList<>();
        for (CustomerListModel item : mArrayList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())
                    || item.getMobile().contains(text)) {
                filterList.add(item);
            }
        }
        mAdapter.filterList(filterList);
    }

    private void getCustomerList() {
        // Cleared before each request, so the rows from a response never add to earlier rows.
        mArrayList.clear();
        String url = "https://www.salesportal.example/webservice.asmx/" + "CustomerList_ByStaffID";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "CustomerListResponse:" + response);
                ProgressDialog.stopProgressDialog();
                // Only an empty body or the exact text "[]" counts as no records. Both return
                // without creating an adapter, so filter() stays a no-op.
                if (response.isEmpty() || response.equals("[]")) {
                    Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        mArrayList.add(new CustomerListModel(object.getString("CustomerFullname"),
                                object.getString("MobileNo"), object.getString("Email"),
                                object.getString("Address"), object.getString("ID")));
                    }
                    // The new adapter shows the full list. Text typed into search before this
                    // point is not applied until the search text changes again.
                    mAdapter = new CustomerListAdapter(mContext, mArrayList);
                    mRecyclerView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    // A missing key in any object lands here, and the adapter is never created.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the progress dialog. No message is shown.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("StaffID", staffId);
                params.put("AuthenticationCode", authCode);
                return params;
            }
        };
        // 10,000 ms timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
