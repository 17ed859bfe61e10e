/*
 * Fragment showing the orders, for the stored staff id, whose Deliver field is empty, fetched from
 * the same "OrderList_ByStaffID" endpoint as the delivered list but with the opposite filter.
 * onCreateView loads the staff id from SharedPrefManager, prepares the RecyclerView and, only when
 * Utility reports a network, sends the request while a progress dialog is shown. The success
 * callback turns the string reply into a JSONArray, refills mArrayList and binds a fresh
 * TotalOnlineOrderListAdapter; null, "[]" or "" replies produce a "There is no Order" toast.
 */
package com.lornelia.dsrapp.dsr.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.adapters.TotalOnlineOrderListAdapter;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.TotalOnlineOrderModel;
import com.lornelia.dsrapp.dsr.services.CommunicationManager;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalOnlineOrderListFragment extends Fragment {

    private String staffId;
    private View view;
    /**
     * Cleared at the start of every successful parse and handed directly to the adapter, so
     * adapter and fragment share the same list.
     */
    private ArrayList<TotalOnlineOrderModel> mArrayList = new ArrayList<>();
    private TotalOnlineOrderListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * No-argument constructor the framework uses when it re-instantiates the fragment.
     */
    public TotalOnlineOrderListFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_total_online_order_list, container, false);
        // Read once per view creation; if nothing was stored the request goes out with an empty
        // staffID.
        staffId = SharedPrefManager.getmInstance(getActivity()).getStaffId();
        // Has to precede the request, since the callback assumes mRecyclerView is already found
        // and has its layout manager.
        initialise();
        if (Utility.isNetworkAvailable(getActivity())) {
            getTotalOnlineOrderList();
        } else {
            MessageDialog.showNetworkConnectionDialog(getActivity());
        }
        return view;
    }

    private void initialise() {
        mRecyclerView = view.findViewById(R.id.recyclerview_fragment_total_online_order_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Sends staffID with fixed credentials; the dialog started before the call is closed only
     * inside the callbacks.
     */
    private void getTotalOnlineOrderList() {

        Map<String, String> TotalOnlineOrderListParams = new HashMap<>();
        TotalOnlineOrderListParams.put("UserName", "admin");
        TotalOnlineOrderListParams.put("Password", "API_PASSWORD_PLACEHOLDER");
        TotalOnlineOrderListParams.put("staffID", staffId);
        Log.e("TAG", "TotalOnlineOrderListParams: staffID=" + staffId);
        // Invoked with the current activity before the request; the returned instance is
        // discarded.
        CommunicationManager.getInstance(getActivity());
        ProgressDialog.startProgressDialog(getActivity());
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {

            @Override
            public void onSuccessResponse(JSONArray response) {

            }

            @Override
            public void onSuccessResponse(Object response) {
                // Stops work once the fragment has no activity, since both Toast and the adapter
                // need it.
                if (getActivity() == null) {
                    return;
                }

                if (response != null) {
                    // Exact-string comparisons: only a reply equal to "[]" or "" is treated as
                    // empty here, and other empty arrays fall through to parsing.
                    if (!response.equals("[]")) {
                        if (!(response.equals(""))) {
                            try {
                                // Any absent key makes getString throw; the catch then closes the
                                // dialog and no adapter is set, leaving the entries added so far
                                // in mArrayList.
                                JSONArray array = new JSONArray(response.toString());
                                mArrayList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    String OrderID = object.getString("OrderID");
                                    String OrderOTP = object.getString("OrderOTP");
                                    String Line1= object.getString("Line1");
                                    String Line2 = object.getString("Line2");
                                    String City = object.getString("City");
                                    String State = object.getString("State");
                                    String Pincode = object.getString("Pincode");
                                    String LandMark = object.getString("LandMark");
                                    String AddressType = object.getString("AddressType");
                                    String Name = object.getString("Name");
                                    String MobileNo = object.getString("MobileNo");
                                    String Deliver = object.getString("Deliver");
                                    String Amount = object.getString("Amount");
                                    String PaymentStatus = object.getString("PaymentStatus");
                                    String itemCount = object.getString("itemCount");
                                    String OrderDate = object.getString("OrderDate");
                                    String Return = object.getString("Return");
                                    ProgressDialog.stopProgressDialog();
                                    // Opposite of the delivered list: an order is kept only when
                                    // Deliver equals "", ignoring case. For a reply whose Deliver
                                    // values are "", "yes" and "", the list gets two entries.
                                    if(Deliver.equalsIgnoreCase("")){
                                        ProgressDialog.stopProgressDialog();
                                        TotalOnlineOrderModel model = new TotalOnlineOrderModel(OrderID,OrderOTP,Line1,Line2,City,State,Pincode,LandMark,AddressType,Name,MobileNo,Deliver,Amount,PaymentStatus,itemCount,OrderDate,Return);
                                        mArrayList.add(model);
                                    }else {
                                        ProgressDialog.stopProgressDialog();
                                    }
                                }
                                // With nothing kept, the RecyclerView keeps its earlier adapter
                                // and no toast appears.
                                if (!(mArrayList.isEmpty())) {
                                    ProgressDialog.stopProgressDialog();
                                    mAdapter = new TotalOnlineOrderListAdapter(mArrayList, getActivity());
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressDialog.stopProgressDialog();
                            }
                        } else {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(getActivity(), "There is no Order", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ProgressDialog.stopProgressDialog();
                        Toast.makeText(getActivity(), "There is no Order", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ProgressDialog.stopProgressDialog();
                    Toast.makeText(getActivity(), "There is no Order", Toast.LENGTH_SHORT).show();
                }
                Log.e("TAG", "TotalOnlineOrderListResponse:" + response);

            }

            @Override
            public void onErrorResponse(JSONObject jsonObject) {
                // Only closes the dialog and logs the error object; nothing is shown to the user.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "TotalOnlineOrderListError: " + jsonObject);
            }
        }, TotalOnlineOrderListParams, "OrderList_ByStaffID");

    }
}
