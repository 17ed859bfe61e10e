/*
 * Loads the follow-up records for the staff member and branch stored in SharedPrefManager, and
 * shows them in a list. A single POST is made from onCreate when the network is available. Each
 * successful, non-empty response builds a new adapter over mArrayList. An empty response or a
 * failure leaves the RecyclerView without an adapter. The toolbar arrow restarts DashBoardActivity
 * on a cleared task; the hardware back button keeps its default behaviour.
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
import com.lornelia.dsrapp.dsr.adapters.CustomerFollowUpAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.CustomerFollowUpModel;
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
 * Follow-ups due for this staff member's product sales. Ending one happens in the adapter's
 * dialog, which reopens this screen after a save.
 */
public class CustomerFollowUpActivity extends AppCompatActivity {

    private static final String TAG = CustomerFollowUpActivity.class.getSimpleName();
    private CustomerFollowUpActivity mContext;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    CustomerFollowUpAdapter mAdapter;
    /**
     * Read once in onCreate and sent as form fields on each request. They hold whatever
     * SharedPrefManager returns if no login stored them.
     */
    String staffId, branchId;
    /**
     * Filled in place by each response and passed directly to the new adapter.
     */
    ArrayList<CustomerFollowUpModel> mArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_follow_up);
        mContext = this;
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        branchId = SharedPrefManager.getmInstance(mContext).getBranchId();

        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_cust_follow_up);
        // The layout manager uses the application context rather than the activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mToolbar.setTitle("Customer Follow Up");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // Only this arrow restarts the dashboard. The system back button is not overridden and
        // just finishes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, DashBoardActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        });

        if (Utility.isNetworkAvailable(mContext)) {
            getCustomerFollowUpList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    private void getCustomerFollowUpList() {
        // Cleared before the request, so the rows from a response never pile up on top of earlier
        // ones.
        mArrayList.clear();
        String url = "https://www.sales.example/webservice.asmx/" + "ProductSaleValidityList_BranchWise_StaffID";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "CustFollowUpResponse:" + response);
                ProgressDialog.stopProgressDialog();
                // Only an empty body or the exact text "[]" counts as no records. Both return
                // before an adapter is set. A body such as "[ ]" parses instead and produces an
                // adapter with zero rows.
                if (response.isEmpty() || response.equals("[]")) {
                    Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        mArrayList.add(new CustomerFollowUpModel(object.getString("ID"),
                                object.getString("CustomerFullname"), object.getString("MobileNo"),
                                object.getString("Productname"), object.getString("DATE"),
                                object.getString("RemainingvalidityDays"), object.getString("Followupremark")));
                    }
                    // The adapter is set only after every object has parsed. A missing key throws
                    // to the catch, and on the first load the list is left with no adapter.
                    mAdapter = new CustomerFollowUpAdapter(mContext, mArrayList);
                    mRecyclerView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only closes the progress dialog. No message is shown.
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("RemainingDays", "0");
                params.put("BranchID", branchId);
                params.put("StaffID", staffId);
                return params;
            }
        };
        // 10,000 ms timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
