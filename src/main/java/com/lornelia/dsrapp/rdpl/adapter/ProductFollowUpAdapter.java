/*
 * Shows customer product sales in a RecyclerView and lets staff log a follow-up call or mark an
 * order complete, posting the result to a web service. Each row's button stores that row's ID in
 * the shared customerId field, then opens either a yes/no completion dialog or a follow-up form
 * dialog. The form's radio-group listeners and date picker write their choices into adapter
 * fields. updateCustomerFollowUp reads those fields when Volley asks for the POST parameters. On a
 * "Success" reply the adapter starts a list screen in a fresh task, chosen by whether a staff-wise
 * flag was passed to the constructor.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import com.lornelia.dsrapp.dsr.activities.OnlineOrderListActivity;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.activities.ProductFollowUp;
import com.lornelia.dsrapp.rdpl.model.ProductFollowUpModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below outlive a single dialog, so a value chosen in one follow-up form stays set when
 * the next form opens, until a listener overwrites it.
 */
public class ProductFollowUpAdapter extends RecyclerView.Adapter<ProductFollowUpAdapter.ViewHolder> {
    /**
     * The constructor and filterList both assign this by reference, so the rows shown come from
     * whatever list the caller passed, not a copy.
     */
    private ArrayList<ProductFollowUpModel> modelArrayList = new ArrayList<>();
    /**
     * Used to inflate dialogs, show toasts and start activities; updateCustomerFollowUp casts it
     * to Activity, so it must be one.
     */
    private Context mContext;

    /**
     * These point at views in the follow-up dialog most recently built by
     * dialoagWelComeCallFollowUp; getDate and the submit handler reach the date text through
     * tvNextFollowUpDate.
     */
    private TextView title;
    private TextView tvNextFollowUpDate;
    private TextView textNextFollowUpDate;
    private TextView textRemark;

    /**
     * Text of the checked option in the main follow-up group; it stays null until the user picks
     * one, and the submit handler checks for that first.
     */
    private String selectionFollowUp;
    /**
     * Set by the staff, product and continue groups; the interested option clears the product and
     * staff values, and the completion path clears the staff value.
     */
    private String selctionStaffFollow;
    private String selectionProdFollow;
    private String selectionContinueFollow;
    private AlertDialog dialogFollowUp;
    private String date;
    private String followUpRemark;
    /**
     * Set from the tapped row just before either dialog opens, because neither dialog takes
     * arguments; sent as the ID parameter.
     */
    private String customerId;
    private String intentProdFollow;
    private String strIntentProdFollowStaffIDWise;
    private String strIntentComplete;
    /**
     * Sent as Show_Hide_Followup for ordinary follow-ups; the not-interested option sets it to
     * "No" and the other three options set it to "Yes".
     */
    private String showOtherYesorNo;

    /**
     * intentProdFollow changes the form title when non-null. strIntentComplete must be non-null
     * because onBindViewHolder calls equalsIgnoreCase on it. strIntentProdFollowStaffIDWise picks
     * which screen opens after a successful save.
     */
    public ProductFollowUpAdapter(Context context, ArrayList<ProductFollowUpModel> list, String intentProdFollow, String strIntentComplete,String strIntentProdFollowStaffIDWise) {
        mContext = context;
        modelArrayList = list;
        this.intentProdFollow = intentProdFollow;
        this.strIntentComplete = strIntentComplete;
        this.strIntentProdFollowStaffIDWise = strIntentProdFollowStaffIDWise;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the item view itself; passing parent
        // still lets the layout parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_welcome_call_itemview, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Each label reads the model at the bound position; a getter that returns null shows as
        // the word "null" after the prefix, since Java string concatenation renders null that way.
        holder.tvCustomerName.setText("Cust Name: "+modelArrayList.get(position).getCustomerName());
        holder.tvMobNo.setText(modelArrayList.get(position).getMobileNo());
        holder.tvDate.setText("Sale Date: "+modelArrayList.get(position).getDate());
        holder.tvProdName.setText(modelArrayList.get(position).getProductName());
        holder.tvRemainDays.setText("Remain Val Days: "+modelArrayList.get(position).getRemainDays());
        holder.tvRemark.setText("Remark: "+modelArrayList.get(position).getRemark());
        holder.tvNextFollowDate.setText("Next Follow Date: "+modelArrayList.get(position).getNextFollowDate());
        holder.tvStaffSalerName.setText("Saler Name: "+modelArrayList.get(position).getStaffSalerName());
        holder.tvValidityInDays.setText("Validity Days:" +modelArrayList.get(position).getValidityDays());


        // For Initiate the call application .
        holder.tvMobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dial intent uses the number as displayed; ACTION_DIAL only fills in the
                // dialer and needs no call permission.
                String number = holder.tvMobNo.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                mContext.startActivity(intent);
            }
        });


        // The button is visible only when the screen was opened with "complete" in any letter
        // case; otherwise it is hidden.
        if (strIntentComplete.equalsIgnoreCase("complete")) {
            holder.btnFollowUp.setText("Complete");
        } else {
            holder.btnFollowUp.setVisibility(View.GONE);
        }

        holder.btnFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the ID comes from the row that held this
                // slot when it was last bound.
                customerId = modelArrayList.get(position).getID();
                // With strIntentComplete "complete" and the button text "Complete", the
                // case-insensitive match opens the completion confirmation; a differing text opens
                // the follow-up form instead.
                if (strIntentComplete.equalsIgnoreCase(holder.btnFollowUp.getText().toString())) {
                    dialogConfirmCompleteOrder();
                } else {
                    dialoagWelComeCallFollowUp();
                }
            }
        });
    }

    // For Comfirming the Order Complete dialog  .
    private void dialogConfirmCompleteOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Complete Order");
        builder.setMessage("Do you want to complete the Order?");
        // Yes sends the fixed remark "Order completed", which getParams recognises and answers
        // with completion parameters instead of form values.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateCustomerFollowUp("Order completed");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    // For Call Follow Up Dialog .
    private void dialoagWelComeCallFollowUp() {
        // Inflated with a null parent because the dialog supplies its own window; each call builds
        // a new view tree and points the view fields at it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_welcome_call_followup, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);
        title = view.findViewById(R.id.text_title);
        final RadioGroup rgFollowup = view.findViewById(R.id.radioGroup_welcome_call_followup);
        final RadioGroup rgSelectProdFollow = view.findViewById(R.id.radioGroup_welcome_call_prod_followup);
        final RadioGroup rgSelectStaffFollow = view.findViewById(R.id.radioGroup_welcome_call_staff_followup);
        final RadioGroup rgContinueFollow = view.findViewById(R.id.radioGroup_yesOrno);
        tvNextFollowUpDate = view.findViewById(R.id.tv_next_follow_up_date);
        final EditText edtRemark = view.findViewById(R.id.edt_remark);
        final LinearLayout linearSelectProdStaffFollow = view.findViewById(R.id.linear_select_prod_staff_follow);
        final LinearLayout linearContinueFollow = view.findViewById(R.id.linear_continue_followup);
        textNextFollowUpDate = view.findViewById(R.id.text_next_follow_date);
        textRemark = view.findViewById(R.id.text_remark);
        Button bntSubmit = view.findViewById(R.id.btn_submit);

        // Without the product follow-up flag, the title keeps the text the layout gives it.
        if (intentProdFollow != null) {
            title.setText("Product Follow-Up");
        }

        rgFollowup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These lookups turn the checked id into its RadioButton through the child index.
                // The buttons must be direct children of the group, or indexOfChild gives -1 and
                // getChildAt gives null. The stored text is what the submit checks and getParams
                // compare against.
                int selectId = rgFollowup.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgFollowup.findViewById(selectId));
                RadioButton radioButton = (RadioButton) rgFollowup.getChildAt(radioIndex);
                selectionFollowUp = radioButton.getText().toString();
                // The two callback options need a next date and a remark; not interested and
                // interested show only the remark, and interested also clears the product and
                // staff choices. The product/staff and continue sections stay hidden for every
                // option.
                switch (checkedId) {
                    case R.id.rb_call_doesnt_receive:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.VISIBLE);
                        tvNextFollowUpDate.setVisibility(View.VISIBLE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        linearSelectProdStaffFollow.setVisibility(View.GONE);
                        linearContinueFollow.setVisibility(View.GONE);
                        break;
                    case R.id.rb_call_me_later:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.VISIBLE);
                        tvNextFollowUpDate.setVisibility(View.VISIBLE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        linearSelectProdStaffFollow.setVisibility(View.GONE);
                        linearContinueFollow.setVisibility(View.GONE);
                        break;
                    case R.id.rb_not_interested:
                        showOtherYesorNo = "No";
                        textNextFollowUpDate.setVisibility(View.GONE);
                        tvNextFollowUpDate.setVisibility(View.GONE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        linearSelectProdStaffFollow.setVisibility(View.GONE);
                        linearContinueFollow.setVisibility(View.GONE);
                        break;
                    case R.id.rb_interested:
                        showOtherYesorNo = "Yes";
                        textNextFollowUpDate.setVisibility(View.GONE);
                        tvNextFollowUpDate.setVisibility(View.GONE);
                        textRemark.setVisibility(View.VISIBLE);
                        edtRemark.setVisibility(View.VISIBLE);
                        linearSelectProdStaffFollow.setVisibility(View.GONE);
                        linearContinueFollow.setVisibility(View.GONE);
                        selectionProdFollow = "";
                        selctionStaffFollow = "";
                        break;
                }

            }
        });


        // Same index lookup as the main group, storing the chosen product follow-up text.
        rgSelectProdFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
                int selectId = rgSelectProdFollow.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgSelectProdFollow.findViewById(selectId));
                RadioButton radioButton = (RadioButton) rgSelectProdFollow.getChildAt(radioIndex);
                selectionProdFollow = radioButton.getText().toString();
            }
        });
        rgSelectStaffFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
                int selectId = rgSelectStaffFollow.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgSelectStaffFollow.findViewById(selectId));
                RadioButton radioButton = (RadioButton) rgSelectStaffFollow.getChildAt(radioIndex);
                selctionStaffFollow = radioButton.getText().toString();
            }
        });
        rgContinueFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
                int selectId = rgContinueFollow.getCheckedRadioButtonId();
                int radioIndex = group.indexOfChild(rgContinueFollow.findViewById(selectId));
                RadioButton radioButton = (RadioButton) rgContinueFollow.getChildAt(radioIndex);
                selectionContinueFollow = radioButton.getText().toString();
            }
        });

        // The date text is filled only by the picker, so an empty text means no date has been
        // chosen in this form.
        tvNextFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });

        bntSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: an option must be chosen, Interested and Not
                // interested need only a remark, and any other option needs a picked date and then
                // a remark. Each passing path checks the network before sending, and the dialog is
                // not dismissed here.
                String remark = edtRemark.getText().toString();
                if (selectionFollowUp == null) {
                    Toast.makeText(mContext, "Select Option of follow up..", Toast.LENGTH_SHORT).show();
                } else if (selectionFollowUp.equalsIgnoreCase("Interested")) {
                    if (remark.equals("")) {
                        Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Utility.isNetworkAvailable(mContext)) {
                            updateCustomerFollowUp(remark);
                        } else
                            MessageDialog.showNetworkConnectionDialog(mContext);
                    }
                } else if (selectionFollowUp.equalsIgnoreCase("Not interested")) {
                    if (remark.equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Utility.isNetworkAvailable(mContext)) {
                            updateCustomerFollowUp(remark);
                        } else
                            MessageDialog.showNetworkConnectionDialog(mContext);
                    }
                } else if (tvNextFollowUpDate.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "Select next follow up date..", Toast.LENGTH_SHORT).show();
                } else if (remark.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, "Enter Remark..", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utility.isNetworkAvailable(mContext)) {
                        updateCustomerFollowUp(remark);
                    } else
                        MessageDialog.showNetworkConnectionDialog(mContext);
                }
            }
        });
        // Kept in a field so the form last shown can still be reached after this method returns.
        dialogFollowUp = builder.create();
        dialogFollowUp.show();
    }

    // Update Customer FollowUp Data .
    private void updateCustomerFollowUp(final String remark) {
        // Both the completion confirmation and the follow-up form call this; the remark "Order
        // completed" marks the completion path.
        String url = "https://www.webservice.example/WebService.asmx/" + "UpdateCustomerfollowup";
        // A new request queue is created for each update.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest;
        // The progress dialog is started before sending; it is stopped on a network error, on a
        // JSON parse failure, or once a parsed reply arrives.
        ProgressDialog.startProgressDialog((Activity) mContext);
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TAG", "UpdateCustFollowResponseProdFollowUp:" + response);
                // An empty body skips parsing and shows no message.
                if (!response.isEmpty()) {
                    try {
                        String values = null;
                        // The reply is read as a JSON array of objects with a "RetrunValue" key,
                        // and only the last element's value is kept. For example,
                        // [{"RetrunValue":"Fail"},{"RetrunValue":"Success"}] counts as a
                        // successful save.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            values = jsonObject.getString("RetrunValue");
                            ProgressDialog.stopProgressDialog();

                        }
                        // Any other value, including null left by an empty array, shows no message
                        // and opens no screen.
                        if ("Success".equals(values)) {
                            ProgressDialog.stopProgressDialog();
                            // NEW_TASK with CLEAR_TASK clears the current task and starts the
                            // chosen screen as its only activity, so the reloaded list replaces
                            // the form and this adapter's screen.
                            if (strIntentProdFollowStaffIDWise != null) {
                                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, OnlineOrderListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, ProductFollowUp.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            }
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
                // Network errors and timeouts are only logged; the user sees the progress dialog
                // close without a message.
                ProgressDialog.stopProgressDialog();
                Log.e("TAG", "UpdateCustFollowErrorProdFollowUp" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The completion check comes first so the follow-up selection, which can still be
                // null on the completion path, is not dereferenced there. Every other branch sets
                // the continue choice to "Yes".
                if (remark.equalsIgnoreCase("Order completed")) {
                    selctionStaffFollow = "";
                } else if (selectionFollowUp.equalsIgnoreCase("Call me later")) {
                    selectionContinueFollow = "Yes";
                } else if (selectionFollowUp.equalsIgnoreCase("Call does not received")) {
                    selectionContinueFollow = "Yes";
                } else if (selectionFollowUp.equalsIgnoreCase("Not interested")) {
                    selectionContinueFollow = "Yes";
                } else {
                    selectionContinueFollow = "Yes";
                }
                // For example, selection "Call me later" with remark "busy today" gives "Call me
                // later / busy today".
                followUpRemark = selectionFollowUp + " / " + remark;

                // Completion sends fixed values: visibility "Yes", the literal "No date" and the
                // bare remark. Otherwise the date view's text is sent as shown, in the d/M/year
                // form that getDate writes.
                if (remark.equalsIgnoreCase("Order completed")) {
                    params.put("ID", customerId);
                    params.put("Show_Hide_Followup", "Yes");
                    params.put("NextFollowupDate", "No date");
                    params.put("FollowupRemark", remark);
                } else {
                    params.put("ID", customerId);
                    params.put("Show_Hide_Followup", showOtherYesorNo);
                    params.put("NextFollowupDate", tvNextFollowUpDate.getText().toString());
                    params.put("FollowupRemark", followUpRemark);
                }
                Log.e("TAG", "UpdateCustFollowParamsProdFollowUp" + params);
                return params;
            }
        };
        // Each attempt times out after 10000 ms; Volley's default retry count and backoff
        // multiplier apply after that.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    // For Pick date from DatePickerDialog.
    private void getDate() {
        // The picker opens on the device's current date.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, so month 2 is written as 3, and day and month
                // are not zero-padded. Day 5 in month 2 gives "5/3/" followed by the year.
                tvNextFollowUpDate.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public int getItemCount() {
        // Counts the list currently held, which filterList may have replaced.
        return modelArrayList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created, so binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCustomerName;
        private TextView tvMobNo;
        private TextView tvDate;
        private TextView tvProdName;
        private TextView tvRemainDays;
        private TextView tvRemark;
        private TextView tvNextFollowDate;
        private TextView tvStaffSalerName;
        private TextView tvValidityInDays;
        private Button btnFollowUp;

        public ViewHolder(@NonNull View itemView) {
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
            tvValidityInDays = itemView.findViewById(R.id.tv_val_days_wel_call_item);

        }
    }

    /**
     * Swaps in the caller's list without copying it and redraws every row; later changes the
     * caller makes to that list appear on the next rebind.
     */
    public void filterList(ArrayList<ProductFollowUpModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        notifyDataSetChanged();
    }
}
