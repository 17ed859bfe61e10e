/*
 * Shows a searchable list of customer follow-ups for the user's branch whose remark says the
 * customer asked to be called later or did not receive the call. onCreateView reads the user and
 * branch ids and the saved auth code. If a network is available, it fires an auth-code request and
 * the list request together. The list callback refills mArrayList with matching rows, attaches a
 * new CustomerFollowUpAdapter and sorts the rows by remaining validity days. The search box then
 * narrows the shown rows through filter.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingFollowFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerCustFollow;
    /**
     * authCode is read when the view is created, before getCode can answer, so it holds whatever
     * code an earlier request saved. AuthCode receives the code from this screen's own request.
     */
    private String staffId,authCode;
    /**
     * Rows kept from the last list response. It is cleared at the start of each parse and searched
     * by filter.
     */
    private ArrayList<CustomerFollowUpModel> mArrayList = new ArrayList<>();
    private CustomerFollowUpAdapter mAdapter;
    private String AuthCode;
    private EditText edtSearch;
    private String branchId;
    /**
     * Sent as the RemainingDays form field with the list request.
     */
    private String remainDays = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cust_follow, container, false);

        mRecyclerCustFollow = view.findViewById(R.id.recycler_cust_follow);
        edtSearch = view.findViewById(R.id.edt_search);
        mRecyclerCustFollow.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both ids fall back to an empty string when the preference was never written.
        staffId = getActivity().getSharedPreferences("UserId",Context.MODE_PRIVATE).getString("userId","");
        branchId = getActivity().getSharedPreferences("Branch",Context.MODE_PRIVATE).getString("branchID","");
        // Null or empty if no code has been stored yet; the result depends on
        // SharedPreferenceManager.
        authCode = SharedPreferenceManager.getmInstance(getActivity()).getAuthCode();

        // Offline, no request is sent and the list stays empty, but the search listener is still
        // attached.
        if (Utility.isNetworkAvailable(getActivity())) {
            // Both requests are queued at once; the list request does not wait for getCode to
            // finish.
            getCode();
            getCustoFolloup();
        } else {
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit using the full text typed so far.
                filter(editable.toString());
            }
        });

        return view;
    }

    /**
     * Keeps the loaded rows whose customer name, mobile number, remark or date contains s,
     * ignoring case, and hands them to the adapter while mArrayList stays intact. For example,
     * "98" keeps every row whose mobile number contains 98, and an empty s keeps all rows. With
     * nothing loaded, it shows a toast instead.
     */
    private void filter(String s) {
        if (!mArrayList.isEmpty()){
            ArrayList<CustomerFollowUpModel> filter = new ArrayList<>();
            for (CustomerFollowUpModel model: mArrayList){
                if (model.getCustomerName().toLowerCase().contains(s.toLowerCase()) ||
                        model.getMobileNo().toLowerCase().contains(s.toLowerCase()) ||
                        model.getRemark().toLowerCase().contains(s.toLowerCase()) ||
                        model.getDate().toLowerCase().contains(s.toLowerCase())){
                    filter.add(model);

                }
            }
            mAdapter.filterList(filter);
        }else {
            Toast toast = Toast.makeText(getActivity(), "There is no record..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Requests the authentication code for staffId and saves it in AuthCode and
     * SharedPreferenceManager. The last object in the returned array wins. An empty array, an
     * empty body or a failed request leaves the saved code as it was.
     */
    private void getCode() {
        final String baseURL = "https://www.service-host.example/WebService.asmx/";
        final String TAGMETHODNAME = "getCode";
        String mainPath = baseURL + TAGMETHODNAME;

        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainPath,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {

                            try {
                                JSONArray array = new JSONArray(response);

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj = array.getJSONObject(i);

                                    AuthCode = obj.getString("Authenticationcode");
                                    String userID = obj.getString("userID");
                                    SharedPreferenceManager.getmInstance(getActivity()).setAuthCode(AuthCode);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("userID",staffId);

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mQueue.add(postRequest);
    }

    /**
     * Fetches the branch-wide follow-up list with RemainingDays set to remainDays and keeps the
     * call-back rows. The progress dialog opened here is closed when the response arrives or when
     * the request fails.
     */
    private void getCustoFolloup() {
        String baseURL = "https://www.service-host.example/WebService.asmx/";
        String TAGMETHODNAME = "ProductSaleValidityList_BranchWise";
        String mainPath = baseURL + TAGMETHODNAME;

        ProgressDialog.startProgressDialog(getActivity());
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainPath,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "BranchWiseResponse: "+response);
                        ProgressDialog.stopProgressDialog();
                        // An empty body leaves the current list and adapter unchanged.
                        if (!response.isEmpty()) {

                            try {
                                // A non-array body or an object missing any key read below throws
                                // JSONException. That stops the parse, keeps the rows already
                                // added and skips the adapter setup.
                                JSONArray array = new JSONArray(response);
                                // Cleared first so that each response replaces the previous rows.
                                mArrayList.clear();

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj = array.getJSONObject(i);

                                    String id = obj.getString("ID");
                                    String CustomerFullname = obj.getString("CustomerFullname");
                                    String MobileNo = obj.getString("MobileNo");
                                    String Productname = obj.getString("Productname");
                                    String Date = obj.getString("DATE");
                                    String RemainingvalidityDays = obj.getString("RemainingvalidityDays");
                                    String Followupremark = obj.getString("Followupremark");
                                    String StaffName = obj.getString("StaffName");
                                    String ValidityInDays = obj.getString("ValidityInDays");
                                    String NextFollowupDate = obj.getString("NextFollowupDate");

                                    // Both phrases must appear as whole words with this exact
                                    // wording and case. "Call me later / ..." is kept, but "call
                                    // me later" in lower case is not, because the patterns are
                                    // case-sensitive.
                                    Pattern callLaterPattern = Pattern.compile("\\bCall me later\\b");
                                    Pattern notReceivedPattern = Pattern.compile("\\bCall does not received\\b");
                                    Matcher callLaterMatcher = callLaterPattern.matcher(Followupremark);
                                    Matcher notReceivedMatcher = notReceivedPattern.matcher(Followupremark);

                                    // Keep only follow-ups where the customer asked to be called later or did not answer
                                    if (callLaterMatcher.find() || notReceivedMatcher.find()){
                                        ProgressDialog.stopProgressDialog();
                                        ProgressDialog.stopProgressDialog();
                                        CustomerFollowUpModel model = new CustomerFollowUpModel(id,
                                                CustomerFullname,
                                                MobileNo,
                                                Productname,
                                                Date,
                                                RemainingvalidityDays,
                                                Followupremark,
                                                StaffName,
                                                ValidityInDays,
                                                NextFollowupDate);
                                        mArrayList.add(model);
                                    }

                                }
                                // The adapter is created only when at least one row matched;
                                // otherwise the RecyclerView keeps its earlier adapter, none on
                                // first load.
                                if (!mArrayList.isEmpty()){
                                    mAdapter = new CustomerFollowUpAdapter(getActivity(),mArrayList);
                                    mRecyclerCustFollow.setAdapter(mAdapter);
                                }

                                // Orders rows by RemainingvalidityDays as integers, fewest first:
                                // "3" comes before "12", whereas comparing the strings would put
                                // "12" first. A value that is not a whole number makes parseInt
                                // throw NumberFormatException out of the callback.
                                Collections.sort(mArrayList, new Comparator<CustomerFollowUpModel>() {
                                    @Override
                                    public int compare(CustomerFollowUpModel o1, CustomerFollowUpModel o2) {
                                        int l = Integer.parseInt(o1.getRemainDays());
                                        int n = Integer.parseInt(o2.getRemainDays());
                                        return Integer.compare(l,n);
                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The only work on failure is closing the dialog; the list keeps its
                        // previous rows.
                        ProgressDialog.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String>  params = new HashMap<>();

                Log.e("TAG", "CustFollowListParams: "+params);

                    // remainDays is "0" unless changed elsewhere in this class, and branchId may
                    // be empty.
                    params.put("RemainingDays",remainDays);
                    params.put("BranchID",branchId);

                return params;
            }
        };
        // Uses a 10-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mQueue.add(postRequest);
    }

}
