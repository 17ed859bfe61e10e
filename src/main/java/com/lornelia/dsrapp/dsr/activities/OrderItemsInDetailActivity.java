/*
 * Loads one order's line items from the web API and shows them in a list, together with the
 * order's price, delivery charge and discount. onCreate reads the order id and the total amount
 * from the launching intent, then calls initialise. initialise binds the views, requests the items
 * only when the network is available, and registers a local broadcast receiver for
 * "GettingTotalAmount", which onDestroy unregisters. The success callback parses a JSON array into
 * OrderItemsInDetailModel entries, sums their Total fields into the price view and hands the list
 * to OrderItemsInDetailAdapter.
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
import android.view.View;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.adapters.OrderItemsInDetailAdapter;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
import com.lornelia.dsrapp.dsr.model.OrderItemsInDetailModel;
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

public class OrderItemsInDetailActivity extends AppCompatActivity {

    private OrderItemsInDetailActivity mContext;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private OrderItemsInDetailAdapter mAdapter;
    private TextView tvDeliveryCharges, tvDiscount, tvPrice;
    /**
     * Only the API success callback fills this list. It appends to the list and never resets it,
     * so a repeated response adds the same items again.
     */
    private ArrayList<OrderItemsInDetailModel> mArrayList = new ArrayList<>();
    /**
     * strIntentOrderId is sent as the "Code" request parameter, and strIntentTotalAmount is shown
     * as received. Either one is null if the launching intent lacks that extra.
     */
    private String strIntentOrderId, strIntentTotalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_items_in_detail);
        mContext = OrderItemsInDetailActivity.this;

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Order Items");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent orderIntent = new Intent(mContext, OnlineOrderListActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the whole current task, this activity
                // included, before the order list is shown.
                orderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(orderIntent);
            }
        });

        strIntentOrderId = getIntent().getStringExtra("orderId");
        strIntentTotalAmount = getIntent().getStringExtra("totalAmount");

        initialise();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initialise registered. onCreate always reaches initialise,
        // so the receiver is registered by the time the activity is destroyed.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    private void initialise() {
        mRecyclerView = findViewById(R.id.recyclerview_order_items_in_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        TextView tvTotalAmount = findViewById(R.id.tv_total_amount);
        // The total shown here is the intent's string, not a value from the API. The sum of the
        // item totals goes to tvPrice instead.
        tvTotalAmount.setText(strIntentTotalAmount);
        tvDeliveryCharges = findViewById(R.id.tv_delivery_charges_choose_payment);
        tvDiscount = findViewById(R.id.tv_discount);
        tvPrice = findViewById(R.id.tv_price);

            //getting order Item in details
            if (Utility.isNetworkAvailable(mContext)) {
                getOrderItemInDetails();
            } else {
                MessageDialog.showNetworkConnectionDialog(mContext);
            }

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, new IntentFilter("GettingTotalAmount"));

    }




    //GetOrdersDetails
    private void getOrderItemInDetails() {
        // The request carries fixed login fields plus the order id as "Code", and the last
        // argument names the API method, "OrderItemsinDetails".
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("UserName", "admin");
        stringMap.put("Password", "YOUR_API_PASSWORD");
        stringMap.put("Code", strIntentOrderId);
        CommunicationManager.getInstance(mContext);
        ProgressDialog.startProgressDialog(mContext);
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {
            @Override
            public void onSuccessResponse(JSONArray result) {
            }

            @Override
            public void onSuccessResponse(Object response) {
                // The body must parse as a JSON array of item objects. A non-array body or a
                // missing key throws JSONException, which is printed and closes the progress
                // dialog, so the price and the list are left unset.
                if (response != null) {
                    try {
                        float sum = 0.0f;
                        // The response is turned into text and parsed again, so a String body and
                        // an object whose text is a JSON array both work.
                        JSONArray jsonArray = new JSONArray(response.toString());
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            String strProductID = object.getString("ProductID");
                            String strImage1 = object.getString("Image1");
                            String strProductName = object.getString("ProductName");
                            String strQty = object.getString("Qty");
                            String strAmount = object.getString("Amount");
                            String strTotal = object.getString("Total");
                            String strDeliveryCharges = object.getString("DeliveryCharges");
                            String strDiscount = object.getString("Discount");

                            // Each Total adds to the price. For example, totals "120.5" and "79.5"
                            // give a sum of 200.0. A non-numeric Total throws
                            // NumberFormatException, which the JSONException handler below does
                            // not catch.
                            sum += Float.parseFloat(strTotal);

                            // The text is overwritten on every item, so the last item with a
                            // nonzero charge decides what is shown. A "0" charge leaves the
                            // previous text in place.
                            if (!strDeliveryCharges.equals("0")) {
                                tvDeliveryCharges.setText(strDeliveryCharges);
                            }
                            // An empty discount and a "0" discount both display "0". Any other
                            // value replaces the text, and the last item's value wins.
                            if (!strDiscount.equals("0") && !strDiscount.equals("")) {
                                tvDiscount.setText(strDiscount);
                            } else {
                                tvDiscount.setText("0");
                            }

                            ProgressDialog.stopProgressDialog();

                            mArrayList.add(new OrderItemsInDetailModel(strProductID, strImage1, strProductName, strQty, strAmount, strTotal, strDeliveryCharges, strDiscount));
                        }
                        ProgressDialog.stopProgressDialog();

                        // The price is shown as String.valueOf(float), for example "200.0". An
                        // empty array shows "0.0".
                        tvPrice.setText(String.valueOf(sum));

                        // The adapter is attached only when at least one item was parsed. An empty
                        // order leaves the RecyclerView without an adapter.
                        if (!mArrayList.isEmpty()) {
                            ProgressDialog.stopProgressDialog();

                            mAdapter = new OrderItemsInDetailAdapter(mArrayList, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialog.stopProgressDialog();
                    }
                }
            }

            @Override
            public void onErrorResponse(
                    JSONObject response) {

                // On error, only the progress dialog is closed, and the price, charge and discount
                // views keep the text they had.
                ProgressDialog.stopProgressDialog();
            }
        }, stringMap, "OrderItemsinDetails");
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (int i = 0; i < mArrayList.size(); i++)
                ;

        }
    };
}
