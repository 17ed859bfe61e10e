/*
 * Binds a list of online orders to rows of a RecyclerView and handles the actions on each order.
 * Each row shows the order, the customer, the address and the payment details, plus a button whose
 * label is worked out from the order's deliver and return status. The click handler reads that
 * label back to choose an action. "Deliver" opens DigitalSignature, "Return" opens a reason dialog
 * that posts a return request, and "Return Done" only shows a toast. A successful return request
 * relabels the button, reopens OnlineOrderListActivity and then posts a message request to the
 * customer's number. The open dialog and the chosen reason are kept in adapter fields, so the
 * dialog listeners and the network callback share them.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DigitalSignature;
import com.lornelia.dsrapp.dsr.activities.OnlineOrderListActivity;
import com.lornelia.dsrapp.dsr.activities.OrderItemsInDetailActivity;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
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

public class TotalOnlineOrderListAdapter extends RecyclerView.Adapter<TotalOnlineOrderListAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list reference, so every row
     * and the item count read the caller's list directly.
     */
    private ArrayList<TotalOnlineOrderModel> modelArrayList = new ArrayList<>();
    /**
     * Used to inflate, start activities and show toasts. getCancelOrderConfirm and
     * sendReturnOrderMessage cast it to Activity for the progress dialog, so the adapter must be
     * built with an Activity context or that cast throws ClassCastException.
     */
    private Context mContext;
    /**
     * Holds the most recently created return dialog, so that the success callback of the return
     * request can cancel it.
     */
    private AlertDialog dialog;
    /**
     * Text of the checked reason radio button; null means no reason has been picked in the current
     * dialog yet.
     */
    private String selctionReturnOrder;

    public TotalOnlineOrderListAdapter(ArrayList<TotalOnlineOrderModel> modelArrayList, Context mContext) {
        this.modelArrayList = modelArrayList;
        this.mContext = mContext;
    }

    @Override
    public TotalOnlineOrderListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take its layout params
        // from the RecyclerView while leaving the attaching to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.total_order_list_item, parent, false);
        return new TotalOnlineOrderListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TotalOnlineOrderListAdapter.ViewHolder holder, final int position) {

        holder.tvOrderId.setText(modelArrayList.get(position).getOrderId());
        holder.tvCustomerName.setText(modelArrayList.get(position).getName());
        // Joins the address parts with ", " and puts the pincode after " - ". For example, "12
        // Main", "Block A", "Pune", "Park", "MH" and "411001" give "12 Main, Block A, Pune, Park,
        // MH - 411001". An empty part still leaves its separator behind.
        holder.tvAddress.setText(modelArrayList.get(position).getLine1Address() + ", " + modelArrayList.get(position).getLine2Address() + ", " + modelArrayList.get(position).getCity() + ", " + modelArrayList.get(position).getLandmark() + ", " + modelArrayList.get(position).getState() + " - " + modelArrayList.get(position).getPincode());
        modelArrayList.get(position).getOrderDate();

        String orderDate1 = modelArrayList.get(position).getOrderDate();
        holder.tvMobileNO.setText(modelArrayList.get(position).getMobileNo());
        holder.tvItemCount.setText(modelArrayList.get(position).getItemCount());
        holder.tvPaymentStatus.setText(modelArrayList.get(position).getPaymentStatus());
        holder.tvTotalAmount.setText(modelArrayList.get(position).getAmount());
        holder.tvOrderDate.setText(orderDate1);

        // The label encodes the row's state. A non-empty deliver status gives "Return", otherwise
        // the label is "Deliver". A non-empty return status then overrides either one with "Return
        // Done". Both getters must return non-null strings, because equals is called on their
        // results.
        if (!modelArrayList.get(position).getDeliverStatus().equals("")) {
            holder.buttonDeliver.setText("Return");
        } else {
            holder.buttonDeliver.setText("Deliver");
        }
        if (!modelArrayList.get(position).getReturnStatus().equals("")) {
            holder.buttonDeliver.setText("Return Done");
        }
        // Opens the dialer with the displayed number as a tel: URI; the user still has to place
        // the call.
        holder.tvMobileNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", holder.tvMobileNO.getText().toString(), null));
                mContext.startActivity(intent);
            }
        });
        // Captured at bind time so the return request sends this row's order id.
        final String orderId = modelArrayList.get(position).getOrderId();
        holder.buttonDeliver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches compare against the labels set above, ignoring case, so any change
                // to those label strings must be made in both places.
                if (holder.buttonDeliver.getText().toString().equalsIgnoreCase("Return")) {
                    // Even when the label reads "Return", the model's return status is checked
                    // again before the dialog opens, and a returned order gets the toast instead.
                    if (modelArrayList.get(position).getReturnStatus().equals("")) {
                        selctionReturnOrder = null;
                        LayoutInflater factory = LayoutInflater.from(mContext);
                        // Inflated with a null parent because the AlertDialog supplies the window
                        // the layout lives in.
                        final View dialogLayout = factory.inflate(R.layout.return_order_dialog, null, false);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setView(dialogLayout);

                        final EditText edtRemark = dialogLayout.findViewById(R.id.edt_remark);
                        final RadioGroup rgReturnOrder = dialogLayout.findViewById(R.id.rg_return_order);
                        final TextInputLayout layout = dialogLayout.findViewById(R.id.input_layout1);
                        // Runs on each radio check and stores the checked button's text as the
                        // reason. Only the exact text "My reason is not listed" shows the
                        // free-text remark field; any other reason hides it again.
                        rgReturnOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                // Get selected radio button from radioGroup
                                int selectedId = rgReturnOrder.getCheckedRadioButtonId();
                                // Find the radiobutton by returned id
                                int selectedIndex = group.indexOfChild(rgReturnOrder
                                        .findViewById(selectedId));

                                // Resolves the checked id to a child index and then to the
                                // RadioButton, so the stored reason is the button's visible text.
                                RadioButton radioButton = (RadioButton) rgReturnOrder
                                        .getChildAt(selectedIndex);
                                selctionReturnOrder = radioButton.getText().toString();
                                // This phrase must match the one tested in getCancelOrderConfirm,
                                // or a typed remark is never sent.
                                if (selctionReturnOrder.equalsIgnoreCase("My reason is not listed")) {
                                    layout.setVisibility(View.VISIBLE);
                                } else {
                                    layout.setVisibility(View.GONE);
                                }
                            }
                        });
                        Button submitReturnRemark = dialogLayout.findViewById(R.id.button_submit_return_order);
                        submitReturnRemark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String remark = edtRemark.getText().toString();
                                String mobileNO = modelArrayList.get(position).getMobileNo();
                                String custName = modelArrayList.get(position).getName();

                                // Submit is refused until a reason is picked. The field is reset
                                // when this dialog opens and stays null until a radio check, though
                                // it lives on the adapter rather than on this dialog.
                                if (selctionReturnOrder == null) {
                                    Toast.makeText(mContext, "Select Remark..", Toast.LENGTH_SHORT).show();
                                } else if (Utility.isNetworkAvailable(mContext)) {
                                    // The row's button is passed along so the success callback can
                                    // relabel this row without rebinding it.
                                    getCancelOrderConfirm(selctionReturnOrder, orderId, holder.buttonDeliver, mobileNO, custName, remark);
                                } else {
                                    MessageDialog.showNetworkConnectionDialog(mContext);
                                }

                            }
                        });

                        // Stored in the field before it is shown so that a later successful
                        // response can close this same dialog.
                        dialog = builder.create();
                        dialog.show();
                    } else {
                        Toast.makeText(mContext, "This product has been already Reutrned...", Toast.LENGTH_SHORT).show();
                    }

                } else if (holder.buttonDeliver.getText().toString().equalsIgnoreCase("Return Done")) {
                    Toast.makeText(mContext, "This product has been already Reutrned...", Toast.LENGTH_SHORT).show();
                } else {
                    // The delivery path passes the order id, OTP, mobile number and customer name
                    // as extras under the keys orderId, orderOTP, mobileNO and customerName.
                    String mobile_number = modelArrayList.get(position).getMobileNo();
                    String name = modelArrayList.get(position).getName();
                    String orderIds = modelArrayList.get(position).getOrderId();
                    String orderOTP = modelArrayList.get(position).getOrderOTP();
                    Intent signatureIntent = new Intent(mContext, DigitalSignature.class);
                    signatureIntent.putExtra("orderId", orderIds);
                    signatureIntent.putExtra("orderOTP", orderOTP);
                    signatureIntent.putExtra("mobileNO", mobile_number);
                    signatureIntent.putExtra("customerName", name);
                    signatureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(signatureIntent);
                }
            }
        });

        // The details link opens the item view for this order, passing its id and total amount.
        holder.tvTextDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailOrder = new Intent(mContext, OrderItemsInDetailActivity.class);
                detailOrder.putExtra("orderId", modelArrayList.get(position).getOrderId());
                detailOrder.putExtra("totalAmount", modelArrayList.get(position).getAmount());
                detailOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(detailOrder);
            }
        });
    }

    /**
     * Posts a return request to the "Order_Return_Cancel" endpoint with Status "Return" and the
     * chosen reason as the remark. On success it updates the UI and then calls
     * sendReturnOrderMessage.
     */
    private void getCancelOrderConfirm(String selctionReturnOrder, final String orderId, final Button deliverButton, final String mobileNO, final String customerName, String remark) {
        Map<String, String> ReturnOrderParams = new HashMap<String, String>();
        ReturnOrderParams.put("UserName", "admin");
        ReturnOrderParams.put("Password", "YOUR_PASSWORD");
        ReturnOrderParams.put("OrderID", orderId);
        ReturnOrderParams.put("Status", "Return");
        // Only the unlisted-reason choice appends the typed remark. For example, "My reason is not
        // listed" with "Wrong size" sends "My reason is not listed - Wrong size", while any other
        // reason sends the reason text alone and ignores whatever was typed.
        if (selctionReturnOrder.equalsIgnoreCase("My reason is not listed")) {
            ReturnOrderParams.put("OnlineRemark", selctionReturnOrder + " - " + remark);
        } else {
            ReturnOrderParams.put("OnlineRemark", selctionReturnOrder);
        }
        // Keep the password out of the log
        Map<String, String> logParams = new HashMap<String, String>(ReturnOrderParams);
        // The password is removed from a copy, so the map that is actually sent keeps it.
        logParams.remove("Password");
        Log.e("TAG", "ReturnOrderParams :" + logParams);
        CommunicationManager.getInstance(mContext);
        // The progress dialog shown here is stopped on the error response, on a JSON parse
        // failure, and after a parsed reply.
        ProgressDialog.startProgressDialog((Activity) mContext);
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {
            @Override
            public void onSuccessResponse(Object successResponse) {
                Log.e("TAG", "ReturnOrderResponse :" + successResponse);
                if (successResponse != null) {
                    try {
                        // The reply is parsed as a JSON array, and the loop keeps only the last
                        // element's Status. For example,
                        // [{"Status":"Failed"},{"Status":"Success"}] counts as success, while an
                        // empty array leaves "" and counts as failure.
                        JSONArray jArray = new JSONArray(successResponse.toString());
                        String status = "";
                        for (int n = 0; n < jArray.length(); n++) {
                            JSONObject object = jArray.getJSONObject(n);
                            status = object.getString("Status");

                        }
                        ProgressDialog.stopProgressDialog();

                        if (status.equalsIgnoreCase("Success")) {
                            ProgressDialog.stopProgressDialog();
                            // On success the dialog is closed and the list refreshed first.
                            // OnlineOrderListActivity is then started with NEW_TASK and
                            // CLEAR_TASK, which replaces the current task, and after that the
                            // button is relabeled and the customer message request is sent.
                            dialog.cancel();
                            TotalOnlineOrderListAdapter.this.notifyDataSetChanged();
                            Intent detailOrder = new Intent(mContext, OnlineOrderListActivity.class);
                            detailOrder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(detailOrder);
                            Toast.makeText(mContext, "Your request for Return Product done Successfully..", Toast.LENGTH_SHORT).show();
                            deliverButton.setText("Return Done");
                            sendReturnOrderMessage(customerName, orderId, mobileNO);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialog.stopProgressDialog();
                    }
                }
            }

            // On error only the progress dialog is dismissed, and the return dialog stays open so
            // the user can submit again.
            @Override
            public void onErrorResponse(JSONObject error) {
                ProgressDialog.stopProgressDialog();
            }

            // This request gets no handling for an array response.
            @Override
            public void onSuccessResponse(JSONArray jsonArray) {

            }
        }, ReturnOrderParams, "Order_Return_Cancel");
    }

    /**
     * Posts a message request to the "Send_Message" endpoint, built from a fixed sentence with the
     * customer name and order id spliced in. It is called only after a successful return request.
     */
    private void sendReturnOrderMessage(String customerName, String orderId, String mobileNO) {
        String message = "Hi " + customerName + " Based On your Request your order " + orderId
                + " for the brightway product has been Returned. Brightway Team.";
        Map<String, String> messageParams = new HashMap<String, String>();
        messageParams.put("UserName", "admin");
        messageParams.put("Password", "YOUR_PASSWORD");
        // The message goes to the order's mobile number, which is the same number shown in the
        // row.
        messageParams.put("Contact", mobileNO);
        messageParams.put("Message", message);
        // Keep the password out of the log
        Map<String, String> logParams = new HashMap<String, String>(messageParams);
        // As in getCancelOrderConfirm, only the logged copy loses the password.
        logParams.remove("Password");
        Log.e("TAG", "ReturnOrderResponseMessageParams: " + logParams);
        CommunicationManager.getInstance(mContext);
        ProgressDialog.startProgressDialog((Activity) mContext);
        CommunicationManager.webAPIStringResponse(new SunstarECartAPICallBacks() {
            @Override
            public void onSuccessResponse(Object successResponse) {
                Log.e("TAG", "ReturnOrderResponseMessage: " + successResponse);
                if (successResponse != null) {
                    try {
                        // Status is read the same way as in the return request: the last array
                        // element decides, and an empty array means no success toast.
                        JSONArray jArray = new JSONArray(successResponse.toString());
                        String status = "";
                        for (int n = 0; n < jArray.length(); n++) {
                            JSONObject object = jArray.getJSONObject(n);
                            status = object.getString("Status");
                        }
                        ProgressDialog.stopProgressDialog();

                        // Only a "Success" status, compared ignoring case, gives the user
                        // feedback; any other status just ends the progress dialog.
                        if (status.equalsIgnoreCase("Success")) {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(mContext, "You will get Return Order Confirmation message soon..", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialog.stopProgressDialog();
                    }
                }
            }

            @Override
            public void onErrorResponse(JSONObject error) {
                ProgressDialog.stopProgressDialog();
            }

            @Override
            public void onSuccessResponse(JSONArray jsonArray) {

            }
        }, messageParams, "Send_Message");
    }

    @Override
    public int getItemCount() {

        // The row count follows the shared list, so the list must change only together with a
        // notifyDataSetChanged call.
        return modelArrayList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated, so that binding only sets their text
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOrderId;
        TextView tvCustomerName;
        TextView tvAddress;
        TextView tvMobileNO;
        TextView tvItemCount;
        TextView tvPaymentStatus;
        TextView tvOrderDate;
        TextView tvTextDetails;
        TextView tvTotalAmount;
        Button buttonDeliver;
        TextView titleOrderId, titleOrderDate, titleCustName, titleAddress, titleItemCount, titleMobNO, titlePayStatus;

        /**
         * The ids must exist in total_order_list_item, because onBindViewHolder calls methods on
         * every field assigned here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvOrderId = itemView.findViewById(R.id.tv_orderId);
            tvOrderDate = itemView.findViewById(R.id.tv_order_date);
            tvItemCount = itemView.findViewById(R.id.tv_items);
            tvTextDetails = itemView.findViewById(R.id.text_details);
            tvPaymentStatus = itemView.findViewById(R.id.tv_paymentMode);
            tvCustomerName = itemView.findViewById(R.id.tv_customerName);
            tvTotalAmount = itemView.findViewById(R.id.tv_total_amt);
            tvAddress = itemView.findViewById(R.id.tv_all_address);
            tvMobileNO = itemView.findViewById(R.id.tv_mobile_number);
            buttonDeliver = itemView.findViewById(R.id.button_deliver);

        }
    }
}
