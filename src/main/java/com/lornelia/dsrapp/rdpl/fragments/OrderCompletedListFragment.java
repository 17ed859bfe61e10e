/*
 * Fetches the branch's product-sale validity rows with one POST when the view is created. It keeps
 * only the rows marked as completed orders, sorts them by date and shows them through a
 * ProductFollowUpAdapter. Whether the "fromStaff" argument is present decides both the endpoint
 * and whether StaffID is sent, so getCompletedOrders and getParams must agree on
 * strIntentFromStaffOrder. mArrayList holds the full sorted result and is never changed by
 * filter(), which builds a matching subset on each keystroke and passes it to the adapter. A
 * progress dialog covers the request and is closed by either listener.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Completed Order" tab, the mirror of OrderPendingListFragment: the rows whose follow-up
 * remark is "Order completed" (what the pending tab's Complete button writes). With the
 * "fromStaff" argument it lists the logged-in staff member's sales only. The adapter gets
 * "completed" instead of "complete", so the rows show no button.
 */
public class OrderCompletedListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<ProductFollowUpModel> mArrayList = new ArrayList<>();
    private ProductFollowUpAdapter mAdapter;
    /**
     * strIntentFromStaffOrder is non-null only when the argument bundle carries "fromStaff";
     * staffIDMain is read only when a bundle exists.
     */
    private String strIntentFromStaffOrder, staffIDMain, branchId;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_pending_list, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            strIntentFromStaffOrder = bundle.getString("fromStaff");
            staffIDMain = SharedPrefManager.getmInstance(getActivity()).getStaffId();
        }
        // Empty string when no branch is stored; it is still sent as BranchID in both modes.
        branchId = getActivity().getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");

        mRecyclerView = view.findViewById(R.id.recycler_prod_follow_up);
        EditText edtSearch = view.findViewById(R.id.edt_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Without a connection no request is made, so mArrayList stays empty and any search only
        // shows a toast.
        if (Utility.isNetworkAvailable(getActivity())) {
            getCompletedOrders();
        } else {
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }

        // The watcher is attached after the request is queued, and it filters only the rows
        // already loaded.
        edtSearch.addTextChangedListener(new TextWatcher() {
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
        return view;
    }

    /**
     * Matches a substring of the customer name, mobile, remark or date, without regard to case.
     * Every kept row's remark is "Order completed", so a query such as "order" matches all rows.
     * An empty query also keeps all rows, since contains("") is true.
     */
    private void filter(String s) {
        if (!mArrayList.isEmpty()) {
            ArrayList<ProductFollowUpModel> filter = new ArrayList<>();
            for (ProductFollowUpModel model : mArrayList) {
                if (model.getCustomerName().toLowerCase().contains(s.toLowerCase()) ||
                        model.getMobileNo().toLowerCase().contains(s.toLowerCase()) ||
                        model.getRemark().toLowerCase().contains(s.toLowerCase()) ||
                        model.getDate().toLowerCase().contains(s.toLowerCase())) {
                    filter.add(model);
                }
            }
            mAdapter.filterList(filter);
        } else {
            // With nothing loaded, each keystroke shows a centered toast instead of filtering.
            Toast toast = Toast.makeText(getActivity(), "There is no record..", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void getCompletedOrders() {
        String baseURL = "https://www.service-host.example/webservice.asmx/";
        // Staff mode uses the _StaffID endpoint, and getParams adds StaffID to match.
        String mainPath = baseURL + (strIntentFromStaffOrder != null
                ? "ProductSaleValidityList_BranchWise_StaffID" : "ProductSaleValidityList_BranchWise");

        ProgressDialog.startProgressDialog(getActivity());
        RequestQueue mQueue = Volley.newRequestQueue(getActivity());
        StringRequest postRequest = new StringRequest(Request.Method.POST, mainPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", "OrderCompletedListResponseFrag: " + response);
                        ProgressDialog.stopProgressDialog();
                        // An empty body shows nothing and gives no message.
                        if (!response.isEmpty()) {
                            try {
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    String Followupremark = obj.getString("Followupremark");
                                    // The match ignores case and other remarks are skipped. A
                                    // response holding only other remarks therefore ends with an
                                    // empty list and no adapter.
                                    if (Followupremark.equalsIgnoreCase("Order completed")) {
                                        ProductFollowUpModel model = new ProductFollowUpModel(obj.getString("ID"),
                                                obj.getString("CustomerFullname"), obj.getString("MobileNo"),
                                                obj.getString("Productname"), obj.getString("DATE"),
                                                obj.getString("RemainingvalidityDays"), Followupremark,
                                                obj.getString("NextFollowupDate"), obj.getString("StaffName"),
                                                obj.getString("ValidityInDays"));
                                        mArrayList.add(model);
                                    }
                                }

                                // Sorts by parsed date, oldest first. Parsing day-first matters:
                                // 02/01 (2 January) sorts before 01/02 (1 February), the reverse
                                // of plain string order.
                                Collections.sort(mArrayList, new Comparator<ProductFollowUpModel>() {
                                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

                                    public int compare(ProductFollowUpModel o1, ProductFollowUpModel o2) {
                                        try {
                                            return dateFormat.parse(o1.getDate())
                                                    .compareTo(dateFormat.parse(o2.getDate()));
                                        } catch (ParseException e) {
                                            // compare can't throw the checked ParseException, so
                                            // it is wrapped in an unchecked exception.
                                            throw new IllegalArgumentException(e);
                                        }
                                    }
                                });

                                // No adapter is set when nothing matched, which leaves the
                                // recycler blank.
                                if (!mArrayList.isEmpty()) {
                                    mAdapter = new ProductFollowUpAdapter(getActivity(), mArrayList,
                                            null, "completed", strIntentFromStaffOrder);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("TAG", "OrderCompletedListExceptionFrag: " + e);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "OrderCompletedListErrorFrag: " + error);
                        // Errors are only logged, but the dialog is still closed so the screen
                        // isn't left blocked.
                        ProgressDialog.stopProgressDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as the fixed value "0" in both modes.
                params.put("RemainingDays", "0");
                params.put("BranchID", branchId);
                if (strIntentFromStaffOrder != null) {
                    params.put("StaffID", staffIDMain);
                }
                return params;
            }
        };
        // Sets a 10-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mQueue.add(postRequest);
    }
}
