/*
 * Loads a branch's welcome-call follow-ups from a web service and lists, in a RecyclerView, only
 * those whose remark shows the call is still pending. onCreateView reads the staff and branch ids
 * from shared preferences. If the network is up, it then queues two independent Volley POSTs: one
 * stores an authentication code through SharedPreferenceManager, and the other fetches the
 * follow-up list. The list request's listener fills mArrayList, attaches a WelcomeCallAdapter over
 * it and sorts it by date. A progress dialog opened before that request is closed on both the
 * response and the error path.
 */
package com.lornelia.dsrapp.rdpl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.lornelia.dsrapp.rdpl.adapter.WelcomeCallAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.model.WelComeCallModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are filled in onCreateView and then read by the request callbacks. staffId and
 * branchId must be set before the requests are queued, because getParams reads them when Volley
 * sends each request.
 */
public class PendingWelcomeCallFragment extends Fragment
{
    private String staffId;
    private String branchId;
    private WelcomeCallAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The backing list handed to the adapter. It is cleared and refilled on each list response
     * that parses, so it holds only the rows that passed the remark filter.
     */
    private ArrayList<WelComeCallModel> mArrayList = new ArrayList<>();
    private TextView tvFromDate, tvToDate;
    private View view;
    private String remainDays = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_welcome_call, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_welcome_call);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both ids fall back to an empty string when the preference is missing, and that empty
        // value is then posted as the request parameter.
        staffId = Objects.requireNonNull(getActivity()).getSharedPreferences("UserId", Context.MODE_PRIVATE).getString("userId", "");
        branchId = getActivity().getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");

        // Reads whatever code an earlier getAuthCode run stored. The run started below updates
        // only the preference and AuthCode, later and asynchronously, never this field.
        authCode = SharedPreferenceManager.getmInstance(getActivity()).getAuthCode();

        // When offline, neither request is sent and only the connection dialog is shown, so the
        // list stays empty.
        if (Utility.isNetworkAvailable(Objects.requireNonNull(getActivity())))
        {
            // The two requests run independently, and the list request does not wait for the auth
            // code response.
            getAuthCode();
            getWelComeCallFolloup();
        } else
        {
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }

        return view;
    }

    private String authCode;
    private String AuthCode;

    /**
     * Posts userID and, for each object in the returned JSON array, stores its Authenticationcode
     * in AuthCode and in shared preferences, so with several objects the last one wins.
     */
    private void getAuthCode()
    {
        String url = "https://www.service-backend.example/webservice.asmx/getCode";
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                if (!response.isEmpty())
                {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            AuthCode = jsonObject.getString("Authenticationcode");
                            // The value is discarded, but getString throws JSONException when the
                            // key is absent, which ends the loop before that object's code is
                            // saved.
                            jsonObject.getString("userID");

                            SharedPreferenceManager.getmInstance(getActivity()).setAuthCode(AuthCode);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener()
        {
            // Failures are ignored, so the preference keeps its previous code.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> param = new HashMap<>();
                param.put("userID", staffId);
                return param;
            }
        };
        // 10000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Posts BranchID and turns the JSON array reply into WelComeCallModel rows. An empty body
     * leaves the list untouched, and a JSONException from any row, such as a missing key, stops
     * processing of the remaining rows.
     */
    private void getWelComeCallFolloup()
    {
        String url = "https://www.service-backend.example/webservice.asmx/" + "ProductSale_BranchWise_WelcomeCall_List";

        ProgressDialog.startProgressDialog(getActivity());

        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("TAG", "WelcomeCallCustomerListResponse: " + response);
                ProgressDialog.stopProgressDialog();

                if (!response.isEmpty())
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(response);
                        // Cleared only after the body parses as an array, so a body that isn't a
                        // JSON array keeps the previous rows.
                        mArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String ID = jsonObject.getString("ID");
                            String CustomerFullname = jsonObject.getString("CustomerFullname");
                            String MobileNo = jsonObject.getString("MobileNo");
                            String Productname = jsonObject.getString("Productname");
                            String DATE = jsonObject.getString("DATE");
                            String RemainingvalidityDays = jsonObject.getString("RemainingvalidityDays");
                            String Followupremark = jsonObject.getString("Followupremark");
                            String NextFollowupDate = jsonObject.getString("NextFollowupDate");
                            String StaffName = jsonObject.getString("StaffName");
                            String ValidityInDays = jsonObject.getString("ValidityInDays");

                            // Only follow-ups whose remark marks the call as still pending are listed
                            Pattern mPatternCallLater = Pattern.compile("\\bCall me later\\b");
                            // Both phrases are matched case-sensitively between word boundaries,
                            // so "Customer said Call me later" passes but "call me later" does
                            // not.
                            Pattern mPatternCallNotReceived = Pattern.compile("\\bCall does not received\\b");
                            Matcher nCallLater = mPatternCallLater.matcher(Followupremark);
                            Matcher nCallNotReceived = mPatternCallNotReceived.matcher(Followupremark);

                            if (nCallLater.find() || nCallNotReceived.find()){
                                ProgressDialog.stopProgressDialog();

                                WelComeCallModel nWelComeCallModel = new WelComeCallModel(ID, CustomerFullname, MobileNo, Productname, DATE, RemainingvalidityDays,
                                        Followupremark, NextFollowupDate, StaffName, ValidityInDays);
                                mArrayList.add(nWelComeCallModel);
                            }
                        }

                        // With no matching rows no adapter is attached, so the RecyclerView keeps
                        // whatever it showed before.
                        if (!mArrayList.isEmpty())
                        {
                            ProgressDialog.stopProgressDialog();
                            mAdapter = new WelcomeCallAdapter(getActivity(), mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        // Sorts mArrayList in place, oldest DATE first, parsing each value as
                        // dd/MM/yyyy. A date in another form makes compare throw
                        // IllegalArgumentException out of the listener.
                        Collections.sort(mArrayList, new Comparator<WelComeCallModel>() {
                            DateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                            @Override
                            public int compare(WelComeCallModel lhs, WelComeCallModel rhs) {
                                try {
                                    return f.parse(lhs.getDate()).compareTo(f.parse(rhs.getDate()));
                                } catch (ParseException e) {
                                    throw new IllegalArgumentException(e);
                                }
                            }});

                    } catch (JSONException e)
                    {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                        Log.e("TAG", "WelcomeCallCustomerListException: " + e);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Closes the dialog so a failed request doesn't leave it on screen; the list is
                // left unchanged.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "WelcomeCallCustomerListError: " + error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // BranchID is the only parameter, read when Volley builds the request body.
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchId);

                Log.e("TAG", "WelcomeCallCustomerListParams: " + params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
