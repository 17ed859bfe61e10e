/*
 * Shows a branch's customer follow-up records in a RecyclerView with a live search box.
 * onCreateView reads the staff and branch ids from two preference files. When a network is
 * available it fires two independent Volley POSTs: one saves the returned authentication code
 * through SharedPreferenceManager, the other fills mArrayList with the records whose remark is
 * "First Sale." and attaches the adapter. Each change to the search text then runs filter over
 * mArrayList and hands the matches to the adapter, while mArrayList stays the full source list.
 */
package com.lornelia.dsrapp.rdpl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.CustomerFollowUpAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.model.CustomerFollowUpModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustFollowFragment extends Fragment
{

    private View view;
    private RecyclerView mRecyclerCustFollow;
    private CustomerFollowUpAdapter mAdapter;
    /**
     * Full list parsed from the last follow-up response. The response handler clears and refills
     * it, and filter only reads it.
     */
    private ArrayList<CustomerFollowUpModel> mArrayList = new ArrayList<>();
    private ArrayList<CustomerFollowUpModel> arrayListAdd = new ArrayList<>();
    private String AuthCode, staffId, branchId, authCode;
    private EditText edtSearch;
    /**
     * Sent as the RemainingDays parameter; nothing in this class reassigns it, so "0" is always
     * sent.
     */
    private String remainDays = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_cust_follow, container, false);

        mRecyclerCustFollow = view.findViewById(R.id.recycler_cust_follow);
        edtSearch = view.findViewById(R.id.edt_search);
        mRecyclerCustFollow.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both ids fall back to an empty string when nothing was saved, and are then posted as
        // empty parameters.
        staffId = getActivity().getSharedPreferences("UserId", Context.MODE_PRIVATE).getString("userId", "");
        branchId = getActivity().getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");

        // Read before getCode's reply can arrive, so it holds whatever code was already stored,
        // not the one about to be fetched.
        authCode = SharedPreferenceManager.getmInstance(getActivity()).getAuthCode();

        if (Utility.isNetworkAvailable(getActivity()))
        {
            // Both requests are queued at once with no ordering between them; the follow-up
            // request neither waits for nor uses the code that getCode fetches.
            getCode();                     // Hit Api of authentication code!!
            getCustoFolloup();             // Hit Api of Customer Follow up list!!
        } else {
            // Without a network neither request is sent, but the search listener below is still
            // attached, so typing only shows the no-record toast.
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }

        //Search Edit Text!!
        edtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit, deletions included. Clearing the box passes an empty
                // string, which every field contains, so the full list comes back.
                filter(s.toString());
            }
        });

        return view;
    }

    //TODO: Search Filter method for customer name, mobile no., remark and date!!
    private void filter(String text) {
        // mAdapter is created only when the loaded list is non-empty, so this check also keeps
        // filter from touching an adapter that was never set. This happens while the request is
        // pending, after it failed, or when no "First Sale." rows arrived.
        if (!mArrayList.isEmpty()) {
            ArrayList<CustomerFollowUpModel> filteredList = new ArrayList<>();
            if (!mArrayList.isEmpty()) {
                for (CustomerFollowUpModel item : mArrayList) {
                    // Case-insensitive substring match where any one of four fields is enough;
                    // typing "98" keeps a row whose mobile number contains 98 even if its name
                    // does not.
                    if ((item.getCustomerName().toLowerCase().contains(text.toLowerCase())) ||
                            (item.getMobileNo().toLowerCase().contains(text.toLowerCase())) ||
                            (item.getRemark().toLowerCase().contains(text.toLowerCase()))
                            || (item.getDate().toLowerCase().contains(text.toLowerCase()))) {
                        filteredList.add(item);
                    }
                }
                // The adapter receives a fresh list on each call, so mArrayList keeps every loaded
                // row for the next search.
                mAdapter.filterList(filteredList);
            }
            } else {
            Toast toast = Toast.makeText(getActivity(), "There is no record..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        }


    /* Hit Api of Authentication  code!! */
    private void getCode() {
        // Posts the staff id as userID and expects a JSON array of objects in reply.
        String url = "https://www.dsr-service.example/WebService.asmx/" + "getCode";

        RequestQueue queue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body or malformed JSON leaves the stored code untouched. Each array
                // element overwrites it, so with several elements the last one wins.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AuthCode = jsonObject.getString("Authenticationcode");
                            String UserId = jsonObject.getString("userID");
                            SharedPreferenceManager.getmInstance(getActivity()).setAuthCode(AuthCode);
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are silent, and the previously stored code stays in place.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userID", staffId);
                return params;
            }
        };
        // Ten-second initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }


    //TODO: Customer FollowUp Api!!
    private void getCustoFolloup() {
        String url = "https://www.dsr-service.example/WebService.asmx/" + "ProductSaleValidityList_BranchWise";
        // Both the success and the error listener dismiss this dialog first, so every outcome
        // closes it.
        ProgressDialog.startProgressDialog(getActivity());

        RequestQueue queue = Volley.newRequestQueue(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.stopProgressDialog();
                // The whole response body is written to the error log under the tag "TAG".
                Log.e("TAG", "BranchWiseResponse: " + response);
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Cleared only after the body has parsed as an array, so an unparseable
                        // reply keeps the previous rows. A missing key in any element throws and
                        // leaves only the rows added before it.
                        mArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String ID = jsonObject.getString("ID");
                            String CustomerName = jsonObject.getString("CustomerFullname");
                            String MobileNO = jsonObject.getString("MobileNo");
                            String ProductName = jsonObject.getString("Productname");
                            String Date = jsonObject.getString("DATE");
                            String RemainingValdDays = jsonObject.getString("RemainingvalidityDays");
                            String Remark = jsonObject.getString("Followupremark");
                            String StaffName = jsonObject.getString("StaffName");
                            String ValidityinDays = jsonObject.getString("ValidityInDays");
                            String FollowNextdate = jsonObject.getString("NextFollowupDate");
                            // Only rows whose remark equals "First Sale." ignoring case are kept.
                            // Rows with any other remark are dropped here, so the search never
                            // sees them either.
                            if (Remark.equalsIgnoreCase("First Sale.")) {
                                ProgressDialog.stopProgressDialog();
                                CustomerFollowUpModel customerFollowMOdal = new CustomerFollowUpModel(ID, CustomerName,
                                        MobileNO, ProductName, Date, RemainingValdDays,
                                        Remark, StaffName, ValidityinDays, FollowNextdate);
                                mArrayList.add(customerFollowMOdal);
                            }
                          }

                        /*  set Adapter!! */
                        if (!mArrayList.isEmpty()) {
                            mAdapter = new CustomerFollowUpAdapter(getActivity(), mArrayList);
                            mRecyclerCustFollow.setAdapter(mAdapter);
                        }

                        /* Sort list by remaining days */
                        Collections.sort(mArrayList, new Comparator<CustomerFollowUpModel>() {
                            @Override
                            public int compare(CustomerFollowUpModel o1, CustomerFollowUpModel o2) {
                                return Integer.compare(Integer.parseInt(o1.getRemainDays()), Integer.parseInt(o2.getRemainDays()));
                            }
                        });
                   } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("TAG", "CustFollowListParams: " + params);
                params.put("RemainingDays", remainDays);
                // branchId is the value read from the Branch preferences in onCreateView.
                params.put("BranchID", branchId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
