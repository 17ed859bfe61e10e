/*
 * Shows a searchable list of product follow-ups for the user's branch, keeping only rows whose
 * remark marks the customer as interested. onCreateView reads the branch and user ids from shared
 * preferences. If a network is available, it sends an auth-code request and one list request: the
 * staff-scoped one when the arguments carry a "fromStaff" value, otherwise the branch-wide one.
 * Each list callback refills the shared mArrayList, builds a ProductFollowUpAdapter over it and
 * sorts it by date. Typing in the search box then narrows what the adapter shows through filter.
 * All requests are asynchronous Volley POSTs, so the list stays empty until a response arrives.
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
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.rdpl.adapter.ProductFollowUpAdapter;
import com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager;
import com.lornelia.dsrapp.rdpl.model.ProductFollowUpModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class OrderPendingListFragment extends Fragment{

    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Holds the rows kept from the latest list response. Each response clears it before parsing,
     * and filter searches it, so it is empty until a response with matching rows has been handled.
     */
    private ArrayList<ProductFollowUpModel> mArrayList = new ArrayList<>();
    /**
     * Created only when a response leaves at least one row; filter hands its narrowed list to it.
     */
    private ProductFollowUpAdapter mAdapter;
    /**
     * AuthCode is set from the getCode response, and staffId is the stored user id sent to
     * getCode. strIntentFromStaffOrder and staffIDMain come from the arguments and
     * SharedPrefManager and select the staff-scoped request. intentValue is passed to the adapter
     * as it stands.
     */
    private String AuthCode,staffId,strIntentFromStaffOrder,staffIDMain,intentValue;
    /**
     * Read from the "Branch" preferences and sent as BranchID with both list requests; it is an
     * empty string when nothing is stored.
     */
    private String branchId;
    private EditText edtSearch;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_order_pending_list, container, false);

        // Arguments are optional; without them strIntentFromStaffOrder stays null and the
        // branch-wide list is loaded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            strIntentFromStaffOrder = getArguments().getString("fromStaff");

            // Read inside the same null check as fromStaff, so whenever fromStaff is non-null,
            // staffIDMain has also been read for the StaffID parameter.
            staffIDMain = SharedPrefManager.getmInstance(getActivity()).getStaffId();
        }

        // Both ids fall back to an empty string if the preference was never written, and are then
        // sent as empty form fields.
        staffId = getActivity().getSharedPreferences("UserId",Context.MODE_PRIVATE).getString("userId","");
        branchId = getActivity().getSharedPreferences("Branch",Context.MODE_PRIVATE).getString("branchID","");


        mRecyclerView = view.findViewById(R.id.recycler_prod_follow_up);
        edtSearch = view.findViewById(R.id.edt_search);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Without a connection no request is sent and the list stays empty, but the search
        // listener below is still attached.
        if (Utility.isNetworkAvailable(getActivity())) {
            // The code request and the list request are queued back to back and run independently;
            // the list request does not wait for the code to arrive.
            getAuthCode();
            if (strIntentFromStaffOrder !=null){
                getProdFollowWithStaffID();
            } else {
                getPendingOrders();
            }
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
                // Runs after every edit, on the whole text typed so far, against the rows last
                // loaded.
                filter(editable.toString());
            }
        });

        return view;
    }

    /**
     * Fetches the follow-up list for one staff member in the branch and shows the rows whose
     * remark marks the customer as interested. The progress dialog opened here is closed on both
     * the response path and the error path.
     */
    private void getProdFollowWithStaffID() {

        String baseURL = "https://www.service-host.example/webservice.asmx/";
        String TAGMETHODNAME = "ProductSaleValidityList_BranchWise_StaffID";
        String mainPath = baseURL + TAGMETHODNAME;

        ProgressDialog.startProgressDialog(getActivity());
        // A new Volley queue is created for each call rather than shared between requests.
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainPath,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "OrderPendingListStaffResponseFrag: " + response);
                        ProgressDialog.stopProgressDialog();
                        // An empty body leaves the current list and adapter untouched.
                        if (!response.isEmpty()) {

                            try {
                                // The body must be a JSON array of objects. A non-array body, or
                                // any object missing one of the keys read below, throws
                                // JSONException. That abandons the rest of the parse: rows added
                                // so far stay in mArrayList, but no adapter is built.
                                JSONArray array = new JSONArray(response);
                                // Cleared before parsing so that a repeat response replaces the
                                // earlier rows instead of appending to them.
                                mArrayList.clear();

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj = array.getJSONObject(i);

                                    String id = obj.getString("ID");
                                    String CustomerFullname = obj.getString("CustomerFullname");
                                    String MobileNo = obj.getString("MobileNo");
                                    String Productname = obj.getString("Productname");
                                    // DATE must be in dd/MM/yyyy form for the sort after the loop
                                    // to succeed.
                                    String Date = obj.getString("DATE");
                                    String RemainingvalidityDays = obj.getString("RemainingvalidityDays");
                                    String Followupremark = obj.getString("Followupremark");
                                    String NextFollowupDate = obj.getString("NextFollowupDate");
                                    String StaffName = obj.getString("StaffName");
                                    String ValidityInDays = obj.getString("ValidityInDays");

                                    ProgressDialog.stopProgressDialog();

                                    Pattern interestedPattern = Pattern.compile("\\bInterested\\b");
                                    Pattern satisfiedByProductPattern = Pattern.compile("\\bInterested / Satisfied By Product\\b");
                                    Matcher interestedMatcher = interestedPattern.matcher(Followupremark);
                                    Matcher satisfiedByProductMatcher = satisfiedByProductPattern.matcher(Followupremark);
                                    // Keep interested customers that are not yet fully satisfied
                                    if (!Followupremark.contains("Interested / Satisfied By Product / Satisfied By Staff /")) {
                                        // A row is kept only if its remark lacks the full
                                        // satisfied-by-staff phrase and contains Interested as a
                                        // whole word. For example, "Interested / Satisfied By
                                        // Product" is kept, while "Interested / Satisfied By
                                        // Product / Satisfied By Staff / ..." is dropped. "Not
                                        // Interested" is also kept, because the word-boundary
                                        // match ignores the words before it.
                                        if (interestedMatcher.find()){
                                            ProgressDialog.stopProgressDialog();
                                            ProductFollowUpModel model = new ProductFollowUpModel(id, CustomerFullname, MobileNo, Productname, Date,
                                                    RemainingvalidityDays, Followupremark, NextFollowupDate, StaffName, ValidityInDays);
                                            mArrayList.add(model);
                                        }

                                    }
                                }
                                // The adapter is built and attached only when at least one row
                                // passed. With no rows, the RecyclerView keeps whatever adapter it
                                // already had, which is none on first load.
                                if (!mArrayList.isEmpty()) {
                                    ProgressDialog.stopProgressDialog();
                                    mAdapter = new ProductFollowUpAdapter(getActivity(), mArrayList,
                                            intentValue,"complete",strIntentFromStaffOrder);
                                    mRecyclerView.setAdapter(mAdapter);
                                }

                                // Sorts rows oldest first by parsing DATE as day/month/year, so
                                // the order follows the calendar rather than the text. Text order
                                // would put "10/01" after "02/03". A date that does not parse
                                // makes compare throw IllegalArgumentException out of the response
                                // callback.
                                Collections.sort(mArrayList, new Comparator<ProductFollowUpModel>(){
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                    public int compare(ProductFollowUpModel o1,ProductFollowUpModel o2){
                                        try {
                                            return dateFormat.parse(o1.getDate())
                                                    .compareTo(dateFormat.parse(o2.getDate()));
                                        } catch (ParseException e) {
                                            throw new IllegalArgumentException(e);
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("TAG", "OrderPendingListStaffExceptionFrag: " + e);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "OrderPendingListStaffErrorFrag: "+error);
                        ProgressDialog.stopProgressDialog();
                    }
                }
        ) {
            // Sent as form fields: RemainingDays fixed at "0", the stored branch id, and the staff
            // id read from SharedPrefManager.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                params.put("RemainingDays","0");
                params.put("BranchID",branchId);
                params.put("StaffID",staffIDMain);
                Log.e("TAG", "OrderPendingListStaffParams: "+params);


                return params;
            }
        };
        // Uses a 10-second initial timeout with Volley's default retry count and backoff
        // multiplier. Once the retries are used up, the error listener logs the error and closes
        // the dialog.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mQueue.add(postRequest);
    }

    /**
     * Shows only the loaded rows whose customer name, mobile number, remark or date contains s,
     * ignoring case, by handing a new list to the adapter. mArrayList itself stays whole, so
     * clearing the text brings every row back. For example, "ram" keeps a row for "Ramesh", and an
     * empty s keeps all rows. With no rows loaded, it shows a centred toast instead of filtering.
     */
    private void filter(String s) {
        if (!mArrayList.isEmpty()){
            ArrayList<ProductFollowUpModel> filter = new ArrayList<>();
            for (ProductFollowUpModel model: mArrayList){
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
     * Requests the authentication code for staffId and stores it both in AuthCode and in
     * SharedPreferenceManager. Each object in the returned array overwrites the previous one, so
     * the last object wins. An empty array, an empty body or a failed request leaves the stored
     * code unchanged, since the error listener does nothing.
     */
    private void getAuthCode() {
        String baseURL = "https://www.service-host.example/webservice.asmx/";
        String TAGMETHODNAME = "getCode";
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
                // staffId is the id read from the "UserId" preferences, possibly empty.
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
     * Follows the same flow as getProdFollowWithStaffID but for the whole branch. The request
     * carries no StaffID, and the same remark filter, adapter setup and date sort are applied to
     * the result.
     */
    private void getPendingOrders() {
        String baseURL = "https://www.service-host.example/webservice.asmx/";
        String TAGMETHODNAME = "ProductSaleValidityList_BranchWise";
        String mainPath = baseURL + TAGMETHODNAME;

        ProgressDialog.startProgressDialog(getActivity());
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainPath,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "OrderPendingListResponseFrag: " + response);
                        ProgressDialog.stopProgressDialog();
                        if (!response.isEmpty()) {

                            try {
                                // A malformed body or a missing key ends the parse here with
                                // JSONException, keeping whatever rows were already added.
                                JSONArray array = new JSONArray(response);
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
                                    String NextFollowupDate = obj.getString("NextFollowupDate");
                                    String StaffName = obj.getString("StaffName");
                                    String ValidityInDays = obj.getString("ValidityInDays");

                                    // The rule matches the staff-scoped list: no full
                                    // satisfied-by-staff phrase, and the whole word Interested
                                    // present.
                                    Pattern interestedPattern = Pattern.compile("\\bInterested\\b");
                                    Pattern satisfiedByProductPattern = Pattern.compile("\\bInterested / Satisfied By Product\\b");
                                    Matcher interestedMatcher = interestedPattern.matcher(Followupremark);
                                    Matcher satisfiedByProductMatcher = satisfiedByProductPattern.matcher(Followupremark);
                                    // Keep interested customers that are not yet fully satisfied
                                    if (!Followupremark.contains("Interested / Satisfied By Product / Satisfied By Staff /")) {
                                        if (interestedMatcher.find()){
                                            ProgressDialog.stopProgressDialog();
                                            ProductFollowUpModel model = new ProductFollowUpModel(id, CustomerFullname, MobileNo, Productname, Date,
                                                    RemainingvalidityDays, Followupremark, NextFollowupDate, StaffName, ValidityInDays);
                                            mArrayList.add(model);
                                        }
                                    }
                                }
                                // With no matching rows, no adapter is created, so filter later
                                // only shows its empty-list toast.
                                if (!mArrayList.isEmpty()) {
                                    ProgressDialog.stopProgressDialog();
                                    mAdapter = new ProductFollowUpAdapter(getActivity(), mArrayList,
                                            intentValue,"complete",strIntentFromStaffOrder);
                                    mRecyclerView.setAdapter(mAdapter);
                                }

                                // Orders rows by parsed dd/MM/yyyy date, earliest first. An
                                // unparsable DATE throws IllegalArgumentException from inside the
                                // sort.
                                Collections.sort(mArrayList, new Comparator<ProductFollowUpModel>(){
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                    public int compare(ProductFollowUpModel o1,ProductFollowUpModel o2){
                                        try {
                                            return dateFormat.parse(o1.getDate())
                                                    .compareTo(dateFormat.parse(o2.getDate()));
                                        } catch (ParseException e) {
                                            throw new IllegalArgumentException(e);
                                        }
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("TAG", "OrderPendingListExceptionFrag: " + e);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "OrderPendingListErrorFrag: "+error);
                        ProgressDialog.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Unlike the staff-scoped request, only RemainingDays "0" and BranchID are sent.
                Map<String, String>  params = new HashMap<>();
                params.put("RemainingDays","0");
                params.put("BranchID",branchId);
                Log.e("TAG", "OrderPendingListParams: "+params);

                return params;
            }
        };
        // Uses a 10-second initial timeout with Volley's default retries and backoff; on final
        // failure the error listener closes the dialog.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // add it to the RequestQueue
        mQueue.add(postRequest);
    }

}
