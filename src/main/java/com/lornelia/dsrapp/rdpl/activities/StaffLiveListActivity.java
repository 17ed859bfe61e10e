/*
 * Shows where the staff of the stored branch are: it lists their current, login and logout
 * coordinates, fetched from the getStaff_Lat_Lon service. The branch ID and name come from two
 * preference files, and the "multiLocation" intent extra is passed on unchanged.
 * getStaffCurrentLocation shows a progress dialog, posts BranchID and builds StaffLiveListModel
 * rows for the RecyclerView. The search box filters those rows by name. The map button and the
 * back key open MapForStaffActivity with the "allLocation" and "multiLocation" extras, while the
 * toolbar arrow resets the task to DashBoard.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.StaffLiveListAdapter;
import com.lornelia.dsrapp.rdpl.model.StaffLiveListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffLiveListActivity extends AppCompatActivity {

    private static final String TAG = StaffLiveListActivity.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private StaffLiveListAdapter mAdapter;
    /**
     * The activity itself, used as the Context for intents, the progress dialog and the adapter.
     */
    private StaffLiveListActivity mContext;
    private Toolbar mToolbar;
    /**
     * Full set of parsed rows, only appended to; filter always reads from it.
     */
    private ArrayList<StaffLiveListModel> mArrayList = new ArrayList<>();
    private String branchId;
    private TextView mTxtBranchName;
    private EditText edtSearch;
    /**
     * Null when the launching intent had no "multiLocation" extra; it is only forwarded to the map
     * screen.
     */
    private String strMultiLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_live_list);

        mContext = this;

        // Must run before the toolbar is configured below, because it is what assigns mToolbar.
        initialise();

        SharedPreferences branchSharedPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchId = branchSharedPreferences.getString("branchID", "");

        SharedPreferences sharedPreferencesBranchName = getSharedPreferences("BranchName", Context.MODE_PRIVATE);
        String branchName = sharedPreferencesBranchName.getString("branchName", "");

        strMultiLocation = getIntent().getStringExtra("multiLocation");

        mToolbar.setTitle("Staff List");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);

        mTxtBranchName = findViewById(R.id.txt_branch_name_staff_list);
        // Shows an empty label when no branch name has been stored.
        mTxtBranchName.setText(branchName);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DashBoard.class);
                // NEW_TASK with CLEAR_TASK discards every activity in the task, so DashBoard
                // becomes the only screen and back from it leaves the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Started only after initialise has bound the RecyclerView that the response callback
        // fills.
        getStaffCurrentLocation();
    }

    private void initialise() {

        mToolbar = findViewById(R.id.toolbar);
        mTxtBranchName = findViewById(R.id.txt_branch_name_staff_list);
        edtSearch = findViewById(R.id.edt_search_live_staff);
        mRecyclerView = findViewById(R.id.recycler_staff_live_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        ImageButton imgBtnMap = findViewById(R.id.imgBtn_map);
        imgBtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MapForStaffActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // "allLocation" is sent with a value equal to its key, and the multiLocation value
                // received by this screen is passed along as is.
                intent.putExtra("allLocation", "allLocation");
                intent.putExtra("multiLocation",strMultiLocation);
                startActivity(intent);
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
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * Matches on name only, ignoring case; empty text matches all rows and restores the full list.
     * The guard keeps the adapter from being used before a response has created it.
     */
    private void filter(String text) {
        if (!mArrayList.isEmpty()) {
            ArrayList<StaffLiveListModel> filterModel = new ArrayList<>();

            for (StaffLiveListModel mModel : mArrayList) {
                if (mModel.getName().toLowerCase().contains(text.toLowerCase())) {
                    filterModel.add(mModel);
                }
            }
            mAdapter.filterList(filterModel);
        }

    }

    private void getStaffCurrentLocation() {

        String URL = "https://api.example/WebService.asmx/" + "getStaff_Lat_Lon";

        RequestQueue requestQueue;
        requestQueue = Volley.newRequestQueue(this); // this = context
        // The dialog is dismissed in both the success and the error listener, so every finished
        // request closes it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Data Loading..");
        progressDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               // Dismissed first so the dialog closes even for "[]", an empty body or a parse
               // failure.
               progressDialog.dismiss();

               // Only the exact text "[]", in any case, triggers the no-record toast. A
               // zero-length body does nothing, and "[ ]" with a space parses as an empty array
               // and shows neither rows nor a toast.
               if(!response.equalsIgnoreCase("[]")){
                   if (!response.isEmpty()) {
                       Log.e(TAG, "StaffLocResponse : " + response);
                       try {
                           JSONArray mJsonArray = new JSONArray(response);
                           for (int i = 0; i < mJsonArray.length(); i++) {
                               JSONObject mJsonObj = mJsonArray.getJSONObject(i);
                               String ID = mJsonObj.getString("ID");
                               String staffName = mJsonObj.getString("StaffName");
                               String staffContact = mJsonObj.getString("Contact");
                               String staffLatitude = mJsonObj.getString("Latitude");
                               String staffLongitude = mJsonObj.getString("Longitude");
                               // The constructor takes both login values before the logout ones,
                               // so the argument order below differs from the order in which the
                               // fields are read.
                               String staffLoginLatitude = mJsonObj.getString("Login_Latitude");
                               String staffLogoutLatitude = mJsonObj.getString("Logout_Latitude");
                               String staffLoginLongitude = mJsonObj.getString("Login_Longitude");
                               String staffLogoutLongitude = mJsonObj.getString("Logout_Longitude");

                               StaffLiveListModel staffLiveListModel = new StaffLiveListModel(ID, staffName, staffContact, staffLatitude, staffLongitude, staffLoginLatitude,staffLoginLongitude,staffLogoutLatitude,staffLogoutLongitude);

                               mArrayList.add(staffLiveListModel);
                               // This runs inside the loop, so for n rows a new adapter over the
                               // same list is built and attached n times, and the last one remains
                               // in mAdapter. The repeated dismiss has no further effect.
                               if (!mArrayList.isEmpty()) {
                                   progressDialog.dismiss();
                                   mAdapter = new StaffLiveListAdapter(mContext, mArrayList);
                                   mRecyclerView.setAdapter(mAdapter);


                               }
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
               }else {
                   Toast.makeText(mContext, "There is no record", Toast.LENGTH_SHORT).show();
               }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog; the list stays empty and no message is shown.
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * super is not called, so back does not simply finish this screen. Instead, the map opens in a
     * cleared task, which removes this activity as well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(mContext, MapForStaffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("allLocation","allLocation");
        intent.putExtra("multiLocation",strMultiLocation);
        startActivity(intent);
    }
}
