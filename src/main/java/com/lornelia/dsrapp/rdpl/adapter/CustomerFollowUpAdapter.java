/*
 * Lists customers due for follow-up in a RecyclerView and lets staff dial a customer or end a
 * follow-up through a dialog that posts the outcome to a web service. Tapping a row's end button
 * stores that row's ID in custId and opens the dialog. The dialog's radio buttons and remark box
 * write shared adapter fields, and the request builders read those fields later when Volley asks
 * for parameters. Save validates the choice, then calls getCustomerFollow for the Interested and
 * Other/Complaint paths or getCustomerFollowUp for any other option. A response whose last array
 * element reports Success restarts a follow-up screen as a fresh task.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.CustomerFollow_UpActivity;
import com.lornelia.dsrapp.rdpl.activities.ProductFollowUp;
import com.lornelia.dsrapp.rdpl.model.CustomerFollowUpModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFollowUpAdapter extends RecyclerView.Adapter<CustomerFollowUpAdapter.ViewHolder> {

    private ArrayList<CustomerFollowUpModel> modelArrayList;
    private Button Cancel, Save;
    private Context mContext;
    /**
     * These fields are shared between the dialog and the request builders, so only one dialog's
     * values exist at a time. Opening the dialog resets curDate and selectRadioBtn but leaves
     * showOtherYesorNo, yesNo and mEditRemark from the previous save.
     */
    private String custId, showOtherYesorNo, selectRadioBtn, curDate, yesNo;
    private String mEditRemark;
    private EditText mEdtOtherComplaint;
    private TextView mTxtContinueFollow;

    public CustomerFollowUpAdapter(Context context, ArrayList<CustomerFollowUpModel> customerFollowUpModels){
        this.mContext = context;
        this.modelArrayList = customerFollowUpModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cust_follow_up_item_view, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.mTxtCustName.setText("Cust Name: " + modelArrayList.get(position).getCustomerName());
        holder.mTxtSalerName.setText("Saler Name: " + modelArrayList.get(position).getStaffSalerName());
        holder.mTxtMobile.setText(modelArrayList.get(position).getMobileNo());
        holder.mTxtProdName.setText(modelArrayList.get(position).getProductName());
        holder.mTxtDate.setText("Sale Date: " + modelArrayList.get(position).getDate());
        holder.mTxtRemaiderDays.setText("Remain val Days: " + modelArrayList.get(position).getRemainDays());
        holder.mTxtRemark.setText("Remark: " + modelArrayList.get(position).getRemark());
        holder.tvValidityIndays.setText("Validity Days: " + modelArrayList.get(position).getValidityDays());
        holder.tvNextFollowDate.setText("Next Follow Date: " + modelArrayList.get(position).getNextFollowDate());

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        holder.mTxtMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String no = holder.mTxtMobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + no));
                mContext.startActivity(intent);
            }
        });

        // position is fixed when the row is bound, but the ID is looked up at click time in
        // whatever list modelArrayList holds then. It is written to the shared custId before the
        // dialog opens.
        holder.mBtnEndFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                custId = modelArrayList.get(position).getID();
                dialogBoxCustEndFollowUp();
            }
        });
    }

    private void dialogBoxCustEndFollowUp() {

        Calendar cal = Calendar.getInstance();
        // dd/MM/yyyy gives a two-digit day and month and a four-digit year. This date is sent as
        // NextFollowupDate whichever option is saved.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        curDate = sdf.format(cal.getTime());
        // Cleared so that Save shows "Select Option.." until an option is picked in this dialog,
        // instead of reusing the previous dialog's choice.
        selectRadioBtn = null;

        View view = LayoutInflater.from(mContext).inflate(R.layout.show_hide_validity_follow_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        final RadioGroup mRadioGroup = view.findViewById(R.id.radioGroup);
        final RadioGroup mRadioGroupYesNo = view.findViewById(R.id.radioGroup_yesOrno);
        // The yes/no group, remark box and continue-follow label start hidden; the radio listener
        // reveals them only for the options that use them.
        mRadioGroupYesNo.setVisibility(View.GONE);

        mEdtOtherComplaint = view.findViewById(R.id.edt_other_remark);
        mEdtOtherComplaint.setVisibility(View.GONE);
        mTxtContinueFollow = view.findViewById(R.id.txt_continue_follow_up);
        mTxtContinueFollow.setVisibility(View.GONE);

        Cancel = view.findViewById(R.id.btn_cancel);
        Save = view.findViewById(R.id.btn_save);

        // Cancel starts CustomerFollow_UpActivity rather than dismissing the dialog.
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CustomerFollow_UpActivity.class);
                mContext.startActivity(intent);
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button is reached through its index in the group, and its text
                // becomes selectRadioBtn. Save compares that text with "Interested." and
                // "Other/Complaint.", so those strings must match the layout's button labels.
                int selectedId = mRadioGroup.getCheckedRadioButtonId();
                int radioIndex = radioGroup.indexOfChild(mRadioGroup.findViewById(selectedId));
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(radioIndex);
                selectRadioBtn = radioButton.getText().toString();
                // showOtherYesorNo is sent only by getCustomerFollowUp; the Interested and
                // Other/Complaint paths send yesNo instead. rb_other leaves showOtherYesorNo
                // unchanged, and rb_interested only reveals the remark box without hiding the
                // other two views.
                switch (checkedId) {
                    case R.id.rb_interested:
                        showOtherYesorNo ="Yes";
                        mEdtOtherComplaint.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_not_interested:
                        showOtherYesorNo ="No";
                        mTxtContinueFollow.setVisibility(View.GONE);
                        mEdtOtherComplaint.setVisibility(View.GONE);
                        mRadioGroupYesNo.setVisibility(View.GONE);

                        break;
                    case R.id.rb_other:
                        mTxtContinueFollow.setVisibility(View.VISIBLE);
                        mEdtOtherComplaint.setVisibility(View.VISIBLE);
                        mRadioGroupYesNo.setVisibility(View.VISIBLE);

                        break;
                    case R.id.rb_call_doesnt_receive:
                        showOtherYesorNo ="Yes";
                        mTxtContinueFollow.setVisibility(View.GONE);
                        mEdtOtherComplaint.setVisibility(View.GONE);
                        mRadioGroupYesNo.setVisibility(View.GONE);

                        break;
                    case R.id.rb_call_me_later:
                        showOtherYesorNo ="Yes";
                        mTxtContinueFollow.setVisibility(View.GONE);
                        mEdtOtherComplaint.setVisibility(View.GONE);
                        mRadioGroupYesNo.setVisibility(View.GONE);

                        break;
                }
            }
        });


        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save has four outcomes. With no option picked, it shows a toast. "Interested."
                // (any case) needs a remark and sends Yes. "Other/Complaint." (exact case) needs a
                // yes/no pick and a remark. Any other option goes out through getCustomerFollowUp
                // with no remark check.
                mEditRemark = mEdtOtherComplaint.getText().toString();

                if(selectRadioBtn == null){
                    Toast.makeText(mContext, "Select Option..", Toast.LENGTH_SHORT).show();
                } else if(selectRadioBtn.equalsIgnoreCase("Interested.")) {
                    mEditRemark = mEdtOtherComplaint.getText().toString();
                    yesNo = "Yes";

                    if(!mEditRemark.equalsIgnoreCase("")){
                        getCustomerFollow(yesNo);
                    } else {
                        Toast.makeText(mContext, "Please enter remark..", Toast.LENGTH_SHORT).show();
                    }
                } else if(selectRadioBtn.equals("Other/Complaint.")){

                    // When nothing in the yes/no group is checked, the checked ID is -1, the
                    // lookup finds no view, indexOfChild gives -1 and getChildAt returns null.
                    // That null triggers the "Please select option" toast.
                    int selectedId = mRadioGroupYesNo.getCheckedRadioButtonId();
                    View radioButton = mRadioGroupYesNo.findViewById(selectedId);
                    int idx = mRadioGroupYesNo.indexOfChild(radioButton);
                    RadioButton yesNoButton = (RadioButton) mRadioGroupYesNo.getChildAt(idx);
                    if(yesNoButton != null){
                        yesNo = yesNoButton.getText().toString();
                        mEditRemark = mEdtOtherComplaint.getText().toString();

                        if(yesNo.equals("Yes")){
                            String itemKeyOthrsString = mEdtOtherComplaint.getText().toString();
                            if(!mEditRemark.equalsIgnoreCase("")){
                                getCustomerFollow(yesNo);
                            } else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }

                        } else if(yesNo.equals("No")){
                            // mEditRemark was read before the box is cleared, so the remark check
                            // still sees the typed text. With No, that remark is not sent; only
                            // the option text is.
                            mEdtOtherComplaint.setText("");
                            if(!mEditRemark.equalsIgnoreCase("")){
                                getCustomerFollow(yesNo);
                            } else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, "Please select option", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    getCustomerFollowUp();
                }
            }
        });

        builder.create().show();
    }

    /**
     * Posts the option text as the remark, together with showOtherYesorNo set by the radio
     * listener. On Success it opens ProductFollowUp when the option is "Interested." and
     * CustomerFollow_UpActivity otherwise.
     */
    private void getCustomerFollowUp() {
        String url = "https://www.acme-corp.example/WebService.asmx/" + "UpdateCustomerfollowup";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ContentValues", "UpdateCustFollow :" + response);
                // An empty body is ignored. Otherwise the body must parse as a JSON array, and a
                // parse failure is only printed.
                if(!response.isEmpty()){
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String returnValue = "";

                        // Only the last element's RetrunValue survives the loop, and an empty
                        // array leaves it empty, so nothing happens. For example, [{RetrunValue:
                        // Fail}, {RetrunValue: Success}] counts as success.
                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            returnValue = jsonObject.getString("RetrunValue");
                        }

                        if(returnValue.equals("Success")){
                            if(selectRadioBtn.equalsIgnoreCase("Interested.")) {
                                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, ProductFollowUp.class);
                                // NEW_TASK lets the activity start from a context that may not be
                                // an activity. CLEAR_TASK drops the existing task, so back does
                                // not return to this list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, CustomerFollow_UpActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(intent);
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
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ID", custId);
                    params.put("Show_Hide_Followup", showOtherYesorNo);
                    params.put("NextFollowupDate", curDate);
                    params.put("FollowupRemark", selectRadioBtn);
                return params;
            }
        };
        // Each attempt gets a 10-second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the same endpoint and response handling as getCustomerFollowUp. Here Show_Hide_Followup
     * comes from the yesNo argument, and success always returns to CustomerFollow_UpActivity.
     */
    private void getCustomerFollow(final String yesNo) {
        String url = "https://www.acme-corp.example/WebService.asmx/" + "UpdateCustomerfollowup";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ContentValues", "UpdateCustFollow :" + response);
                if(!response.isEmpty()){
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String returnValue = "";

                        for(int i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            returnValue = jsonObject.getString("RetrunValue");
                        }

                        if(returnValue.equals("Success")){
                            Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, CustomerFollow_UpActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ID", custId);
                params.put("Show_Hide_Followup", yesNo);
                params.put("NextFollowupDate", curDate);
                // With Yes, the typed remark is appended to the option text: option "Interested."
                // with remark "call next week" gives "Interested. /call next week". With No, only
                // the option text is sent.
                if(yesNo.equals("Yes")) {
                    params.put("FollowupRemark", selectRadioBtn + " /" + mEditRemark);
                } else {
                    params.put("FollowupRemark", selectRadioBtn);
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Only mBtnEndFollow and mTxtMobile get listeners; the other views just display text set
         * in onBindViewHolder.
         */
        TextView mTxtCustName, mTxtMobile, mTxtProdName, mTxtDate, mTxtRemaiderDays, mTxtRemark,
                 mTxtSalerName, tvValidityIndays, tvNextFollowDate;
        Button mBtnEndFollow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mTxtCustName = itemView.findViewById(R.id.txt_cust_name_cust_follow);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_cust_follow);
            mTxtProdName = itemView.findViewById(R.id.txt_prod_name_cust_follow);
            mTxtDate = itemView.findViewById(R.id.txt_date_cust_follow);
            mTxtRemaiderDays = itemView.findViewById(R.id.txt_remain_days_cust_follow);
            mTxtRemark = itemView.findViewById(R.id.txt_remark_cust_follow);
            mBtnEndFollow = itemView.findViewById(R.id.btn_end_follow);
            mTxtSalerName = itemView.findViewById(R.id.txt_saler_name_cust_follow);
            tvValidityIndays = itemView.findViewById(R.id.tv_val_days_cust_follow);
            tvNextFollowDate = itemView.findViewById(R.id.tv_next_follow_up_date_cust_follow);
        }
    }

    /**
     * Swaps in the given list by reference and redraws every row. Later end-follow clicks look up
     * IDs in this list, so positions refer to the filtered rows.
     */
    public void filterList(ArrayList<CustomerFollowUpModel> filterList){
        modelArrayList = filterList;
        notifyDataSetChanged();
    }
}
