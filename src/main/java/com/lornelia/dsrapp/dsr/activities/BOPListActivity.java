/*
 * Fetches the BOP guest list from a web service and shows it in a searchable list. The whole list
 * is kept in mArrayList. Each change to the search box sends the adapter a new filtered copy, so
 * search never changes the whole list. A local broadcast triggers a fresh load, and reapplying the
 * search box text keeps the current filter across reloads. The toolbar's menu opens BOP entry.
 * Going back finishes this screen and restarts the login screen on a cleared task.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.adapters.BOPListAdapter;
import com.lornelia.dsrapp.dsr.model.BOPListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the guests registered at BOPs; a joining update made on a card (broadcast "getttinStatus") reloads the list
public class BOPListActivity extends AppCompatActivity {

    /**
     * The activity itself, used as the Context for intents, toasts, dialogs and Volley queues.
     */
    private BOPListActivity mContext;
    private RecyclerView mRecyclerView;
    private BOPListAdapter mAdapter;
    private EditText mEdtSearch;
    /**
     * The full, unfiltered result of the last successful load. It is cleared and refilled on each
     * response, and filter() always reads from it.
     */
    private ArrayList<BOPListModel> mArrayList = new ArrayList<>();

    /**
     * Registered in onCreate and unregistered in onDestroy. Each broadcast starts a new request
     * without the network check that onCreate does.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getBOPList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boplist);
        mContext = BOPListActivity.this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("BOP List");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The click handler below ignores which item was chosen, so any item in this menu opens
        // BOP entry with "onBack" set to "fromBOPList".
        toolbar.inflateMenu(R.menu.menu_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(mContext, BOPEntryActivity.class);
                intent.putExtra("onBack", "fromBOPList");
                startActivity(intent);
                return true;
            }
        });

        mRecyclerView = findViewById(R.id.recycler_bop_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is created before any data arrives. Rows appear only when a response calls
        // filter(), which hands the adapter a list.
        mAdapter = new BOPListAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);

        mEdtSearch = findViewById(R.id.edt_search);
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });

        // If the device is offline, the dialog is shown and the list stays empty until a broadcast
        // triggers a load.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(statusReceiver, new IntentFilter("getttinStatus"));

        if (Utility.isNetworkAvailable(mContext)) {
            getBOPList();
        } else {
            MessageDialog.showNetworkConnectionDialog(mContext);
        }
    }

    /**
     * Name and location match case-insensitively, but the mobile number is a plain case-sensitive
     * substring match. Empty text matches every row, because contains("") is true. For example,
     * "ram" keeps a row named "Ramesh", and "98" keeps any row whose mobile contains 98.
     */
    private void filter(String text) {
        ArrayList<BOPListModel> filteredList = new ArrayList<>();
        for (BOPListModel item : mArrayList) {
            if (item.getBOPCustName().toLowerCase().contains(text.toLowerCase())
                    || item.getBOPCustMobile().contains(text)
                    || item.getLocation().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        mAdapter.filterList(filteredList);
    }

    /**
     * Builds a new RequestQueue on every call and posts with no form parameters. The body must be
     * a JSON array of objects that have all ten keys read below.
     */
    private void getBOPList() {
        String url = "https://www.dsr-service.example/webservice.asmx/BOP_List";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the body is not
                // valid JSON.
                ProgressDialog.stopProgressDialog();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The list is cleared only after the body parses as an array, so a non-array
                    // body leaves the previous rows in place. A missing key in any object throws
                    // part way through and leaves only the rows added before it.
                    mArrayList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mArrayList.add(new BOPListModel(jsonObject.getString("ID"), jsonObject.getString("Name"),
                                jsonObject.getString("Mobile"), jsonObject.getString("MLMID"),
                                jsonObject.getString("RegistrationDate"), jsonObject.getString("PaidStatus"),
                                jsonObject.getString("PaidAmount"), jsonObject.getString("Location"),
                                jsonObject.getString("OTPVerify"), jsonObject.getString("Remark")));
                    }
                    // An empty array still goes on to filter(), so the adapter gets an empty list
                    // and stale rows disappear.
                    if (mArrayList.isEmpty()) {
                        Toast.makeText(mContext, "There is no record..", Toast.LENGTH_SHORT).show();
                    }
                    // Reapplies whatever is in the search box, so a reload triggered by the
                    // broadcast keeps the user's filter.
                    filter(mEdtSearch.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
                Toast.makeText(mContext, "Error:" + error, Toast.LENGTH_SHORT).show();
            }
        });
        // 10,000 ms timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. Then login is started on a cleared task. LoginActivityDSR
        // forwards a staff member who is already logged in straight to a dashboard, and shows the
        // form to anyone else.
        super.onBackPressed();
        Intent i = new Intent(mContext, LoginActivityDSR.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
