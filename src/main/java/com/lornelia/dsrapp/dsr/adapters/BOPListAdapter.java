/*
 * Binds each BOP guest record to a card in a RecyclerView, showing its date, location, name,
 * amount, mobile and remark, and tinting the card by its paid status. Tapping the mobile number
 * opens the dialer, and tapping the add button opens a join dialog whose three buttons each open a
 * remark dialog. Submitting a non-empty remark posts the record with the chosen colour to the web
 * service through Volley. On a "Sucess" reply the row's paid status is changed and the row is
 * rebound, both dialogs are closed, and a local broadcast carries mlmId. The two dialog fields are
 * shared across these steps, so the join dialog must exist before a remark reply arrives.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.lornelia.dsrapp.dsr.model.BOPListModel;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list of BOPListModel rows; it also owns the dialogs and network requests started
 * from a row, so it needs a Context that is an Activity.
 */
public class BOPListAdapter extends RecyclerView.Adapter<BOPListAdapter.ViewHolder> {

    /**
     * Backing list; the constructor and filterList replace the reference rather than copying
     * entries, so later changes the caller makes to that list show up here.
     */
    private ArrayList<BOPListModel> modelArrayList = new ArrayList<>();
    /**
     * Fixed entries for the spinner shown on every row; the array is static, so every adapter
     * instance shares it.
     */
    private static String[] joiningStatus = {"In Process", "Joining Failure", "Joining Success"};
    private Context mContext;
    private String strJoinStatus;
    /**
     * dialogClose holds the join dialog and dialogRemarkShow holds the remark dialog; each is
     * overwritten whenever a new one is shown, so only the latest of each can be dismissed.
     */
    private AlertDialog dialogClose,dialogRemarkShow;

    /**
     * The list is used as given, and mContext must be an Activity because getBOPRemark casts it to
     * one for the progress dialog.
     */
    public BOPListAdapter(Context context, ArrayList<BOPListModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        this.mContext = context;
    }


    @Override
    public BOPListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bop_list_itemview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BOPListAdapter.ViewHolder holder, final int postion) {
        // Keeps the first nine characters of the registration date; a date string shorter than
        // nine characters makes substring throw.
        String justDate = modelArrayList.get(postion).getRegistrationDate().substring(0, 9);

        holder.tvAttendedDate.setText(justDate);
        holder.tvLocation.setText(modelArrayList.get(postion).getLocation());
        holder.tvCustName.setText(modelArrayList.get(postion).getBOPCustName());
        holder.tvPaidAmt.setText(modelArrayList.get(postion).getPaidAmount());
        holder.tvCustMobile.setText(modelArrayList.get(postion).getBOPCustMobile());
        holder.tvRemark.setText(modelArrayList.get(postion).getRemark());

        // A new spinner adapter is built on every bind, so a recycled row always starts with the
        // same three options.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, joiningStatus);
        holder.spinnerJoinStatus.setAdapter(arrayAdapter);
        holder.spinnerJoinStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                strJoinStatus = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        holder.tvCustMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL with a "tel" Uri opens the dialer with the number filled in and
                // leaves placing the call to the user. The number is read from the TextView at
                // click time.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", holder.tvCustMobile.getText().toString(), null));
                mContext.startActivity(callIntent);
            }
        });

        // card colour reflects the paid status
        String paidStatus = modelArrayList.get(postion).getPaidStatus();
        // Status "4", "3" and "1" get fixed colours and every other value falls to the blue
        // default. These codes match what paidStatusOf returns, so a "Red" update shows #e57373
        // and a "Green" one #81c784 once the row is rebound.
        if(paidStatus.equalsIgnoreCase("4")){
            holder.cardView.setCardBackgroundColor(Color.parseColor("#e57373"));
        }else if(paidStatus.equalsIgnoreCase("3")){
            holder.cardView.setCardBackgroundColor(Color.parseColor("#81c784"));
        }else if(paidStatus.equalsIgnoreCase("1")){
            holder.cardView.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.cardView.setCardBackgroundColor(Color.parseColor("#64b5f6"));
        }

        // The row's fields are read from modelArrayList when the button is clicked, at the
        // position captured at bind time.
        holder.imageButtonAddGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //showing dialog box to ask whether the guest joins the group

                String guestName = modelArrayList.get(postion).getBOPCustName();
                String id = modelArrayList.get(postion).getBOPID();
                String guestMobNo = modelArrayList.get(postion).getBOPCustMobile();
                String mlmId = modelArrayList.get(postion).getMLMID();
                String location = modelArrayList.get(postion).getLocation();
                dialogBoxJoinGuest(guestName,id,guestMobNo,mlmId,location,postion);
            }


        });

    }

    /**
     * Builds and shows the join dialog for one guest. Join, Not Join and Later differ only in the
     * colour they pass ("Green", "Red", "Blue"), and each passes flag "2", which getBOPRemark
     * needs before it acts on a success reply.
     */
    private void dialogBoxJoinGuest(final String guestName, final String id, final String guestMobNo,final String mlmId, final String location, final int postion) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        View promptView = layoutInflater.inflate(R.layout.dialog_join_sunstar, null, false);
        alertDialogBuilder.setView(promptView);

        TextView tvGuestName = promptView.findViewById(R.id.tv_guestName_dialog);
        Button btnLater = promptView.findViewById(R.id.btn_later_dialog);
        Button btnJoin = promptView.findViewById(R.id.btn_join_dialog);
        Button btnNotJoin = promptView.findViewById(R.id.btn_not_join_dialog);
        ImageButton imageButtonClose = promptView.findViewById(R.id.imagebutton_close);
        tvGuestName.setText("Do you want to add "+guestName+" to Evergreen Family?");


        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetRemarkBOP("Green","2",guestName,id,guestMobNo,mlmId,location,postion);
            }
        });

        btnNotJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetRemarkBOP("Red","2",guestName,id,guestMobNo,mlmId,location,postion);
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetRemarkBOP("Blue","2",guestName,id,guestMobNo,mlmId,location,postion);
            }
        });
        // The close icon dismisses through the field, which holds this dialog once create() below
        // has run.
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClose.dismiss();
            }
        });
        // Storing the dialog in dialogClose lets getBOPRemark dismiss it after a successful save;
        // if a save succeeds while this field is still unset, that dismiss call fails.
        dialogClose = alertDialogBuilder.create();
        dialogClose.show();
    }

    /**
     * Shows a dialog that asks for a required remark, then hands every value given to it, plus
     * that remark, to getBOPRemark. It opens on top of the join dialog, so a successful save
     * closes both.
     */
    private void dialogSetRemarkBOP(final String color, final String flag, final String guestName, final String id, final String guestMobNo, final String mlmId,final String location,final int postion) {

        View promptView = LayoutInflater.from(mContext).inflate(R.layout.dialog_remark_join_sunstar, null, false);
        AlertDialog.Builder alertDiaglogBuilder = new AlertDialog.Builder(mContext);
        alertDiaglogBuilder.setView(promptView);

        final EditText edtRemark = promptView.findViewById(R.id.edt_remark_join_sunstar);
        Button btnSubmit = promptView.findViewById(R.id.btn_submit_remark);
        TextInputLayout textInputLayout = promptView.findViewById(R.id.layout1);
        // Adds " *" to the layout's existing hint to mark the remark as required.
        textInputLayout.setHint(textInputLayout.getHint() + " *");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remark = edtRemark.getText().toString();
                // An empty remark shows a toast and sends nothing, leaving the dialog open so the
                // user can type one.
                if(remark.equals("")){
                    Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                }
                else{
                    // Without a network connection no request is queued; only the connection
                    // dialog is shown.
                    if (Utility.isNetworkAvailable(mContext)) {
                        getBOPRemark(color,flag,guestName,id,guestMobNo,mlmId,location,postion,remark);
                    } else {
                        MessageDialog.showNetworkConnectionDialog(mContext);
                    }

                }
            }
        });

        // Kept in a field so the success handler in getBOPRemark can dismiss this dialog.
        dialogRemarkShow = alertDiaglogBuilder.create();
        dialogRemarkShow.show();



    }

    // the card's code for a joining colour, as the BOP list sends it: 3 Green, 4 Red, else 2 (Blue)
    private static String paidStatusOf(String color) {
        return color.equals("Green") ? "3" : color.equals("Red") ? "4" : "2";
    }

    /**
     * Posts one remark update to the BOPEntry_Insert_Remark endpoint as form parameters on a new
     * request queue, and on success changes the local row. The success path relies on both dialog
     * fields being set, which holds when this is reached through dialogSetRemarkBOP.
     */
    private void getBOPRemark(final String color, final String flag, final String guestName, final String id, final String guestMobNo,final String mlmId,final String location,final int postion, final String remark) {

        String url = "https://www.service-host.example/webservice.asmx/" + "BOPEntry_Insert_Remark";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // The progress dialog is stopped in both the response and the error listener, so it closes
        // whether or not the request succeeds.
        ProgressDialog.startProgressDialog((Activity) mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "GettingRemarkResponse" + response);
                // An empty body is ignored: nothing changes and both dialogs stay open.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String returnValue = "";
                        // Only the last object's "RetrunValue" is kept; for example,
                        // [{"RetrunValue":"Sucess"}] yields "Sucess", while an empty array leaves
                        // "" and counts as not saved.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            returnValue = jsonObject.getString("RetrunValue");
                        }

                        // Compared without regard to case, so "sucess" also passes; any other
                        // value leaves the row and the dialogs unchanged.
                        if (returnValue.equalsIgnoreCase("Sucess")) {
                            if (flag.equalsIgnoreCase("2")) {
                                Toast.makeText(mContext, "Update Saved Successfully..", Toast.LENGTH_SHORT).show();
                                // Maps the chosen colour to a paid-status code, for example
                                // "Green" to "3", so the next bind paints the card green.
                                modelArrayList.get(postion).setPaidStatus(paidStatusOf(color));
                                // Marks the items from postion onward as changed, so
                                // onBindViewHolder runs again and recolours the card.
                                notifyItemRangeChanged(postion, modelArrayList.size());

                                // Both dialogs are dismissed through the fields set by
                                // dialogBoxJoinGuest and dialogSetRemarkBOP.
                                dialogClose.dismiss();
                                dialogRemarkShow.dismiss();

                                // A local broadcast with action "getttinStatus" and extra "mlmId"
                                // lets receivers registered in this app react to the change.
                                Intent serviceIntent = new Intent("getttinStatus");
                                serviceIntent.putExtra("mlmId", mlmId);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(serviceIntent);
                            }
                        }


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
                // getParams builds the POST form body; "Status" carries the colour name, while the
                // amount and OTP fields are sent as fixed values.
                Map<String, String> params = new HashMap<>();
                params.put("Flag", flag);
                params.put("ID", id);
                params.put("Name", guestName);
                params.put("Mobile", guestMobNo);
                params.put("MLMLID", mlmId);
                params.put("Status", color);
                params.put("PaidAmount", "0");
                params.put("OTP", "0");
                params.put("OTPVerify", "Yes");
                params.put("OTPTime", "");
                params.put("Location", location);
                params.put("Remark", remark);
                Log.e("TAG", "GettingOTPParams" + params);
                return params;
            }
        };
        // Ten-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

    }


    private void getJoiningStatusUpdate(final String color, final String flag, final String guestName, final String id, final String guestMobNo,final String mlmId,final String location,final int postion) {

        String url = "https://www.service-host.example/webservice.asmx/" + "BOPEntry_Insert";

        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog((Activity) mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "GettingOTPResponse" + response);
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String returnValue = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            returnValue = jsonObject.getString("RetrunValue");
                        }

                        if (returnValue.equalsIgnoreCase("Sucess")) {
                            if (flag.equalsIgnoreCase("2")) {
                                Toast.makeText(mContext, "Update Saved Successfully..", Toast.LENGTH_SHORT).show();
                                modelArrayList.get(postion).setPaidStatus(paidStatusOf(color));
                                notifyItemRangeChanged(postion, modelArrayList.size());

                                dialogClose.dismiss();

                                Intent serviceIntent = new Intent("getttinStatus");
                                serviceIntent.putExtra("mlmId", mlmId);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(serviceIntent);
                            }
                        }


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
                Map<String, String> params = new HashMap<>();
                params.put("Flag", flag);
                params.put("ID", id);
                params.put("Name", guestName);
                params.put("Mobile", guestMobNo);
                params.put("MLMLID", mlmId);
                params.put("Status", color);
                params.put("PaidAmount", "0");
                params.put("OTP", "0");
                params.put("OTPVerify", "Yes");
                params.put("OTPTime", "");
                params.put("Location", location);

                Log.e("TAG", "GettingOTPParams" + params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // Counts the list currently in use, which may be a list set by filterList.
        return modelArrayList.size();
    }

    /**
     * Swaps in the given list and redraws every row; later clicks and updates index into this new
     * list.
     */
    public void filterList(ArrayList<BOPListModel> modelFilterList) {
        this.modelArrayList = modelFilterList;
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the holder is created, so onBindViewHolder can set them
     * without searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAttendedDate, tvLocation, tvCustName, tvPaidAmt, tvCustMobile, tvRemark;
        Spinner spinnerJoinStatus;
        ImageButton imageButtonAddGuest;
        CardView cardView;

        public ViewHolder(View itemView) {

            super(itemView);
            tvAttendedDate = itemView.findViewById(R.id.tv_attended_date);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvCustName = itemView.findViewById(R.id.tv_customerName);
            tvPaidAmt = itemView.findViewById(R.id.tv_amont_paid);
            tvCustMobile = itemView.findViewById(R.id.tv_customer_mobile);
            tvRemark = itemView.findViewById(R.id.tv_remark);
            spinnerJoinStatus = itemView.findViewById(R.id.spinner_joining_status);
            imageButtonAddGuest = itemView.findViewById(R.id.imagebutton_add);
            cardView = itemView.findViewById(R.id.cardview_bop_list_itemview);
        }
    }
}
