/*
 * Shows the branch's sales still awaiting a welcome call as a list. On view creation it reads the
 * branch id from the "Branch" preferences. If the network is up, it POSTs that id to the service's
 * welcome-call list endpoint through Volley; if not, it shows a dialog instead. The response
 * listener parses the JSON array, keeps matching rows, sorts them oldest first and only then sets
 * the adapter. The progress dialog started before the request is stopped in both the success and
 * the error listener.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Welcome Call" tab: the branch's customers not called yet, i.e. whose sale still carries
 * the remark "First Sale.". Once a call is recorded the remark changes and the row leaves this
 * tab ("Call me later" / "Call does not received" rows go to PendingWelcomeCallFragment).
 */
public class WelcomeCallFragment extends Fragment
{
    /**
     * Read in onCreateView before the request is built; getParams sends it as BranchID, and that
     * is an empty string when no branch was saved.
     */
    private String branchId;
    private WelcomeCallAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Filled by the response listener and passed to the adapter by reference. It is only added to
     * here, so rows from each response this instance receives accumulate.
     */
    private ArrayList<WelComeCallModel> mArrayList = new ArrayList<>();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_welcome_call, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_welcome_call);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // requireNonNull throws NullPointerException if the fragment has no activity at this
        // point.
        branchId = Objects.requireNonNull(getActivity()).getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");

        if (Utility.isNetworkAvailable(getActivity()))
        {
            getWelComeCallList();
        } else
        {
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }

        return view;
    }

    private void getWelComeCallList()
    {
        String url = "https://www.service-backend.example/webservice.asmx/" + "ProductSale_BranchWise_WelcomeCall_List";

        ProgressDialog.startProgressDialog(getActivity());

        // A new queue is created for each call to this method.
        RequestQueue requestQueue = Volley.newRequestQueue(Objects.requireNonNull(getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.e("TAG", "WelcomeCallListResponse: " + response);
                ProgressDialog.stopProgressDialog();

                // An empty body adds nothing and sets no adapter, so the list stays blank.
                if (!response.isEmpty())
                {
                    try
                    {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws JSONException for a missing key; that ends the
                            // loop, rows already added stay in mArrayList, and the adapter is not
                            // set.
                            String Followupremark = jsonObject.getString("Followupremark");

                            // Only customers that have had no call yet
                            if (Followupremark.equalsIgnoreCase("First Sale.")) {
                                // Order matters: the model takes the next follow-up date before
                                // the staff name and validity days, as its String parameters are
                                // matched only by position.
                                WelComeCallModel nWelComeCallModel = new WelComeCallModel(jsonObject.getString("ID"),
                                        jsonObject.getString("CustomerFullname"), jsonObject.getString("MobileNo"),
                                        jsonObject.getString("Productname"), jsonObject.getString("DATE"),
                                        jsonObject.getString("RemainingvalidityDays"), Followupremark,
                                        jsonObject.getString("NextFollowupDate"), jsonObject.getString("StaffName"),
                                        jsonObject.getString("ValidityInDays"));
                                mArrayList.add(nWelComeCallModel);
                            }
                        }

                        // Sorts ascending by the parsed calendar date, not by text. As text, day
                        // "02" of a later month would sort before day "10" of an earlier one.
                        Collections.sort(mArrayList, new Comparator<WelComeCallModel>() {
                            // One formatter per sort, lenient by default, so an out-of-range day
                            // such as 32 rolls into the next month instead of failing.
                            DateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                            @Override
                            public int compare(WelComeCallModel lhs, WelComeCallModel rhs) {
                                try {
                                    return f.parse(lhs.getDate()).compareTo(f.parse(rhs.getDate()));
                                } catch (ParseException e) {
                                    // An unparseable date becomes an IllegalArgumentException,
                                    // which the JSONException catch below does not handle.
                                    throw new IllegalArgumentException(e);
                                }
                            }});

                        // With no matching rows no adapter is set and no message is shown.
                        if (!mArrayList.isEmpty())
                        {
                            mAdapter = new WelcomeCallAdapter(getActivity(), mArrayList);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        Log.e("TAG", "WelcomeCallListException: " + e);
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On failure only the dialog is closed and the error logged; the list is left as
                // it was.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "WelcomeCallListError: " + error);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchId);
                return params;
            }
        };
        // The first attempt waits 10 s. With the default backoff multiplier of 1 the retry waits
        // 10000 + 10000 × 1 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
