/*
 * Lists welcome-call customers in a RecyclerView and lets staff record a follow-up outcome for one
 * of them. Each row shows the customer's sale details and opens the dialer when the mobile number
 * is tapped. The row's button stores that row's ID in the adapter and then opens a follow-up
 * dialog. The dialog's radio groups, remark box and date picker write into adapter fields, which
 * the submit button validates and sends as a form POST through Volley. A reply whose last array
 * element reports success restarts the WelcomeCall screen in a fresh task.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.activities.WelcomeCall;
import com.lornelia.dsrapp.rdpl.model.WelComeCallModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance holds a single set of dialog fields, so only the choices from the most
 * recently opened follow-up dialog are sent.
 */
public class WelcomeCallAdapter extends RecyclerView.Adapter<WelcomeCallAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<WelComeCallModel> modelArrayList = new ArrayList<WelComeCallModel>();
    private AlertDialog dialogFollowUp;
    /**
     * The selections hold the visible text of the checked radio buttons, and null means nothing
     * has been chosen yet in the current dialog. showOtherYesorNo becomes the Show_Hide_Followup
     * parameter, and followUpRemark is assembled just before sending.
     */
    private String selectionFollowUp, showOtherYesorNo, followUpRemark, selectionProdFollow, selctionStaffFollow, customerId;
    private String date;
    private String strIntentComplete;
    /**
     * These point at views inside the currently open follow-up dialog and are replaced each time a
     * new dialog is built.
     */
    private TextView textNextFollowUpDate, textRemark, tvNextFollowUpDate;
    private TextView title;

    /**
     * The list is held by reference, and both binding and the item count read it directly.
     */
    public WelcomeCallAdapter(Context context, ArrayList<WelComeCallModel> modelArrayList) {
        mContext = context;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public WelcomeCallAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_welcome_call_itemview, parent, false);
        return new WelcomeCallAdapter.ViewHolder(view);
    }

    /**
     * Fills the row from the model at this position and wires two click handlers that capture the
     * same position value.
     */
    @Override
    public void onBindViewHolder(final WelcomeCallAdapter.ViewHolder holder, final int position) {
        holder.tvCustomerName.setText("Cust Name: " + modelArrayList.get(position).getCustomerName());
        holder.tvStaffSalerName.setText("Saler Name: " + modelArrayList.get(position).getStaffSalerName());
        holder.tvMobNo.setText(modelArrayList.get(position).getMobileNo());
        holder.tvDate.setText("Sale Date: " + modelArrayList.get(position).getDate());
        holder.tvProdName.setText(modelArrayList.get(position).getProductName());
        holder.tvRemainDays.setText("Remain Val days: " + modelArrayList.get(position).getRemainDays());
        holder.tvRemark.setText("Remark: " + modelArrayList.get(position).getRemark());
        holder.tvNextFollowDate.setText("Next Follow Date: " + modelArrayList.get(position).getNextFollowDate());
        holder.tvValidityDays.setText("Validity Days: " + modelArrayList.get(position).getValidityDays());

        holder.tvMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numberOnly = holder.tvMobNo.getText().toString();

                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", numberOnly, null));
                mContext.startActivity(intent);
            }
        });
        holder.btnFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen row's ID is kept in an adapter field because the request built later
                // reads it from there instead of receiving it as an argument.
                customerId = modelArrayList.get(position).getID();

                dialoagWelComeCallFollowUp();
            }
        });
    }

    /**
     * Builds and shows the follow-up dialog; its listeners fill the adapter fields, and its submit
     * button decides whether updateCustomerFollowUp may run.
     */
    private void dialoagWelComeCallFollowUp() {
        // Create custom dialog object
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_welcome_call_followup, null, false);
        // Clearing the three selections makes each new dialog start unvalidated, so choices from
        // an earlier dialog cannot pass the submit checks.
        selectionFollowUp = selectionProdFollow = selctionStaffFollow = null;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setView(view);

        title = view.findViewById(R.id.text_title);

        RadioGroup rgFollowup = view.findViewById(R.id.radioGroup_welcome_call_followup);
        RadioGroup rgSelectProdFollow = view.findViewById(R.id.radioGroup_welcome_call_prod_followup);
        RadioGroup rgSelectStaffFollow = view.findViewById(R.id.radioGroup_welcome_call_staff_followup);
        tvNextFollowUpDate = view.findViewById(R.id.tv_next_follow_up_date);
        final EditText edtRemark = view.findViewById(R.id.edt_remark);
        final LinearLayout linearSelectProdStaffFollow = view.findViewById(R.id.linear_select_prod_staff_follow);
        LinearLayout linearContinueFollow = view.findViewById(R.id.linear_continue_followup);
        textNextFollowUpDate = view.findViewById(R.id.text_next_follow_date);
        textRemark = view.findViewById(R.id.text_remark);

        Button btnSubmit = view.findViewById(R.id.btn_submit);

        rgFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // text of the checked radio button
                int radioId = rgFollowup.getCheckedRadioButtonId();
                // Finds the checked button by its index among the group's children in order to
                // read its label, which the submit and request code compare as text.
                int radioIndex = group.indexOfChild(rgFollowup.findViewById(radioId));
                RadioButton radioButton = (RadioButton) rgFollowup.getChildAt(radioIndex);
                selectionFollowUp = radioButton.getText().toString();
                // Interested hides both the date and the remark, Not interested shows only the
                // remark, and the two call-back outcomes show both. Only Not interested sets the
                // show flag to No.
                switch (checkedId) {
                    case R.id.rb_interested:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.GONE);
                        tvNextFollowUpDate.setVisibility(View.GONE);
                        textRemark.setVisibility(View.GONE);
                        edtRemark.setVisibility(View.GONE);
                        break;
                    case R.id.rb_not_interested:
                        showOtherYesorNo = "No";
                        textNextFollowUpDate.setVisibility(View.GONE);
                        tvNextFollowUpDate.setVisibility(View.GONE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_call_me_later:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.VISIBLE);
                        tvNextFollowUpDate.setVisibility(View.VISIBLE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_call_doesnt_receive:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.VISIBLE);
                        tvNextFollowUpDate.setVisibility(View.VISIBLE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        break;
                }
                // This check matches on the label text, while the switch above matches on view
                // IDs, so renaming the Interested button's label would change which sub-choices
                // appear.
                if (selectionFollowUp.equalsIgnoreCase("Interested")) {
                    linearSelectProdStaffFollow.setVisibility(View.VISIBLE);
                } else {
                    linearSelectProdStaffFollow.setVisibility(View.GONE);
                }
            }
        });
        // The product and staff groups only record their labels, and submit requires them only
        // when the outcome is Interested.
        rgSelectProdFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // text of the checked radio button
                int radioId = rgSelectProdFollow.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgSelectProdFollow.findViewById(radioId));
                RadioButton radioButton = (RadioButton) rgSelectProdFollow.getChildAt(radioIndex);
                selectionProdFollow = radioButton.getText().toString();

            }
        });
        rgSelectStaffFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // text of the checked radio button
                int radioId = rgSelectStaffFollow.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgSelectStaffFollow.findViewById(radioId));
                RadioButton radioButton = (RadioButton) rgSelectStaffFollow.getChildAt(radioIndex);
                selctionStaffFollow = radioButton.getText().toString();
            }
        });
        // Only the picker fills the date view, so its text stays empty until a date is chosen.
        tvNextFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strRemark = edtRemark.getText().toString();

                // What must be filled in depends on the outcome label. Interested needs product
                // and staff choices, Not interested needs a remark, and any other label needs both
                // a next date and a remark. Each path checks the network before sending.
                if (selectionFollowUp == null) {
                    Toast.makeText(mContext, "Select Option of follow up..", Toast.LENGTH_SHORT).show();
                } else {
                    if (selectionFollowUp.equalsIgnoreCase("Interested")) {
                        if (selectionProdFollow == null) {
                            Toast.makeText(mContext, "Select Option of product follow up..",
                                    Toast.LENGTH_SHORT).show();
                        } else if (selctionStaffFollow == null) {
                            Toast.makeText(mContext, "Select Option of staff follow up..",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utility.isNetworkAvailable(mContext)) {
                                updateCustomerFollowUp(strRemark);
                            } else {
                                MessageDialog.showNetworkConnectionDialog(mContext);
                            }
                        }
                    } else if (selectionFollowUp.equalsIgnoreCase("Not interested")) {
                        // equalsIgnoreCase("") matches only an empty string, so a remark made of
                        // spaces is accepted.
                        if (strRemark.equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utility.isNetworkAvailable(mContext)) {
                                updateCustomerFollowUp(strRemark);
                            } else {
                                MessageDialog.showNetworkConnectionDialog(mContext);
                            }
                        }
                    } else {
                        // Reaching here means the label was neither Interested nor Not interested,
                        // which covers both call-back outcomes.
                        if (tvNextFollowUpDate.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Select next follow up date..", Toast.LENGTH_SHORT).show();
                        } else if (strRemark.equalsIgnoreCase("")) {
                            Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utility.isNetworkAvailable(mContext)) {
                                updateCustomerFollowUp(strRemark);
                            } else {
                                MessageDialog.showNetworkConnectionDialog(mContext);
                            }
                        }
                    }
                }
            }
        });

        dialogFollowUp = dialogBuilder.create();
        dialogFollowUp.show();
    }

    /**
     * mContext must be an Activity because of the cast for the progress dialog; any other Context
     * throws ClassCastException before the request is queued.
     */
    private void updateCustomerFollowUp(final String strRemark) {
        String url = "https://www.webservice.example/WebService.asmx/" + "UpdateCustomerfollowup";
        // A new RequestQueue is created on each submit.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog((Activity) mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TAG", "UpdateCustFollowResponseWelcomeCall:" + response);
                String strResponse = null;
                // An empty body skips all parsing.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Only the last element's RetrunValue survives the loop, so a two-element
                        // reply of Failed then Success counts as success.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            strResponse = jsonObject.getString("RetrunValue");
                            ProgressDialog.stopProgressDialog();

                        }
                        if ("Success".equals(strResponse)) {
                            ProgressDialog.stopProgressDialog();
                            Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, WelcomeCall.class);
                            // NEW_TASK with CLEAR_TASK starts WelcomeCall as the root of a new
                            // task and finishes the activities already in that task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here once the retries run out; the progress
                // dialog is closed and the error is logged.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "UpdateCustFollowErrorWelcomeCall:" + error);
            }
        }) {
            // Volley calls this when it builds the request body, so it reads the adapter fields as
            // they are at send time, not as they were when the request was created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // For outcomes other than Interested, the remark is prefixed with the outcome,
                // e.g. "Not interested / too costly". For Interested, the product and staff labels
                // are inserted as well. The remark is then usually empty because its box is
                // hidden, giving a string ending in " / ".
                if (!selectionFollowUp.equalsIgnoreCase("Interested")) {
                    followUpRemark = selectionFollowUp + " / " + strRemark;
                } else if (selctionStaffFollow != null) {
                    followUpRemark = selectionFollowUp + " / " + selectionProdFollow + " / " + selctionStaffFollow + " / " + strRemark;
                }

                // The ID comes from the row whose follow-up button was tapped last.
                params.put("ID", customerId);
                params.put("Show_Hide_Followup", showOtherYesorNo);
                // The date is sent as shown in the date view, in day/month/year form, or as an
                // empty string when no date was picked.
                params.put("NextFollowupDate", tvNextFollowUpDate.getText().toString());
                params.put("FollowupRemark", followUpRemark);

                Log.e("TAG", "UpdateCustFollowParamsWelcomeCall:" + params);
                return params;
            }
        };

        // Allows 10000 ms before the first timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a date picker preset to today; the chosen date goes straight into the dialog's date
     * view.
     */
    private void getDate() {
        Calendar myCalendar = Calendar.getInstance();
        int year = myCalendar.get(Calendar.YEAR);
        int month = myCalendar.get(Calendar.MONTH);
        int day = myCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. Day 7 of monthOfYear 0 in year Y
                // becomes "7/1/Y", with no zero padding.
                tvNextFollowUpDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
            }

        };
        new DatePickerDialog(mContext, dateSetListener, year, month, day)
                .show();
    }

    /**
     * Counts the shared list directly, so the result matches whatever that list holds when the
     * RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    /**
     * Looks up each row's views once per inflated item, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCustomerName, tvMobNo, tvDate, tvProdName, tvRemainDays, tvRemark, tvNextFollowDate, tvStaffSalerName, tvValidityDays;
        private Button btnFollowUp;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCustomerName = itemView.findViewById(R.id.tv_cust_name_wel_call_item);
            tvMobNo = itemView.findViewById(R.id.tv_mob_no_wel_call_item);
            tvDate = itemView.findViewById(R.id.tv_date_wel_call_item);
            tvProdName = itemView.findViewById(R.id.tv_prod_name_wel_call_item);
            tvRemainDays = itemView.findViewById(R.id.tv_remain_days_wel_call_item);
            tvRemark = itemView.findViewById(R.id.tv_remark_wel_call_item);
            btnFollowUp = itemView.findViewById(R.id.btn_end_follow_wel_call_item);
            tvNextFollowDate = itemView.findViewById(R.id.tv_next_follow_up_date_wel_call_item);
            tvStaffSalerName = itemView.findViewById(R.id.tv_saler_name_wel_call_item);
            tvValidityDays = itemView.findViewById(R.id.tv_val_days_wel_call_item);
        }
    }
}
