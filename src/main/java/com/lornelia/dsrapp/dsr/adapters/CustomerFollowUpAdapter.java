/*
 * Shows customers due for a follow-up, one row each with sale details, a number that opens the
 * dialer and a button that ends the follow-up. That button stores the row's customer id in an
 * adapter field and opens a dialog. The dialog's radio choices fill further fields (option label,
 * show/hide flag), and Save checks them before calling one of two methods. Both methods POST to
 * the same UpdateCustomerfollowup endpoint and restart the follow-up screen when the server
 * reports success. Because the dialog state lives in shared adapter fields, a request always
 * carries the values from the most recently opened dialog.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.lornelia.dsrapp.dsr.activities.CustomerFollowUpActivity;
import com.lornelia.dsrapp.dsr.model.CustomerFollowUpModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFollowUpAdapter extends RecyclerView.Adapter<CustomerFollowUpAdapter.ViewHolder>{


    /**
     * Log tag used when printing the raw server reply in both request methods.
     */
    private static final String TAG = CustomerFollowUpAdapter.class.getSimpleName();
    /**
     * Used to inflate the dialog, show toasts, build request queues and start activities, so it
     * must be a Context that can start an activity.
     */
    Context mContext;
    ArrayList<CustomerFollowUpModel> modelArrayList;

    /**
     * These are fields, not locals, because the Save handler and the request builders' getParams()
     * read them after the dialog method returns. The option and its show/hide answer are reset when a
     * dialog opens.
     */
    String curDate,custId,showOtherYesorNo,yesNo,selectRadioBtn;
    /**
     * Views of the most recently opened dialog, stored as fields so the Save handler and the radio
     * listener can reach them.
     */
    Button Cancel,Save;
    TextView mTxtContinueFollow;
    EditText mEdtOtherComplaint;
    /**
     * Remark text read from the dialog when Save is pressed, and read again later by
     * getCustFollowUp's getParams.
     */
    String mEditRemark;
    public CustomerFollowUpAdapter(Context mContext, ArrayList<CustomerFollowUpModel> modelArrayList) {

        this.mContext = mContext;
        this.modelArrayList = modelArrayList;

    }

    @Override
    public CustomerFollowUpAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_followup_item_view,parent,false);
        return new CustomerFollowUpAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomerFollowUpAdapter.ViewHolder holder, final int position) {

        // Each row reads its model at the bound position and prefixes most values with a label;
        // the mobile number is shown bare so the dial handler can use the text as it is.
        holder.mTxtCustName.setText("Cust Name: " + modelArrayList.get(position).getCustName());
        holder.mTxtMobile.setText(modelArrayList.get(position).getMobile());
        holder.mTxtProdName.setText(modelArrayList.get(position).getProductName());
        holder.mTxtDate.setText("Sale Date: " + modelArrayList.get(position).getDate());
        holder.mTxtRemaiderDays.setText("Remain Validity Days: " + modelArrayList.get(position).getRemaindays());
        holder.mTxtRemark.setText("Remark: " + modelArrayList.get(position).getRemark());

        holder.mTxtMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from the displayed text. ACTION_DIAL only opens the dialer with
                // the number filled in, so no call permission is needed.
                String phone = holder.mTxtMobile.getText().toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }
        });




        holder.mBtnEndFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored before the dialog opens so that either request sends this row's
                // customer; tapping another row overwrites it.
                custId = modelArrayList.get(position).getId();
                dialogBoxCustEndFollowUp();
            }
        });
    }

    /**
     * Builds and shows the end-follow-up dialog. It resets the per-dialog state so that values
     * from an earlier dialog are not reused.
     */
    private void dialogBoxCustEndFollowUp() {


        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The date is formatted with a two-digit day, a two-digit month and a four-digit year, and
        // is sent as NextFollowupDate.
        curDate = sdf.format(cal.getTime());
        // Clearing these makes Save report "Select option" until a radio button is picked in this
        // dialog.
        selectRadioBtn = null;
        showOtherYesorNo = null;

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(mContext);
        View mView = layoutInflaterAndroid.inflate(R.layout.show_hide_validity_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(mView);
        final RadioGroup mRadioGroup = mView.findViewById(R.id.radioGroup);
        final RadioGroup mRadioGroupYesNo = mView.findViewById(R.id.radioGroup_yesOrno);
        // The yes/no group, remark field and caption stay hidden until Interested or Other is
        // chosen.
        mRadioGroupYesNo.setVisibility(View.GONE);
        mEdtOtherComplaint = mView.findViewById(R.id.edt_other_remark);
        mEdtOtherComplaint.setVisibility(View.GONE);
        mTxtContinueFollow = mView.findViewById(R.id.txt_continue_follow_up);
        mTxtContinueFollow.setVisibility(View.GONE);
        Cancel = mView.findViewById(R.id.btn_cancel);
        Save = mView.findViewById(R.id.btn_save);

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel starts CustomerFollowUpActivity and does not dismiss the dialog itself.
                Intent intent=new Intent(mContext, CustomerFollowUpActivity.class);
                mContext.startActivity(intent);
            }
        });




        mRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // checkedId is the RadioButton selected

                        int selectedId = mRadioGroup.getCheckedRadioButtonId();
                        // Resolves the checked button to its index and then to its RadioButton, so
                        // its label can be stored. Save compares these labels as exact strings,
                        // including the trailing period.
                        View radioButton = mRadioGroup.findViewById(selectedId);
                        int idx = group.indexOfChild(radioButton);


                        // find which radio button is selected
                        RadioButton rButton  = (RadioButton)mRadioGroup.getChildAt(idx);
                        selectRadioBtn = rButton.getText().toString();
                        switch(checkedId) {
                            // Interested does not set showOtherYesorNo, because that path sends
                            // the yes/no answer from the second group instead.
                            case R.id.rb_interested:
                                mTxtContinueFollow.setVisibility(View.VISIBLE);
                                mEdtOtherComplaint.setVisibility(View.VISIBLE);
                                mRadioGroupYesNo.setVisibility(View.VISIBLE);


                                break;

                            case R.id.rb_not_interested:
                                // Not interested sends the flag "No" through getCustomerFollowUp.
                                showOtherYesorNo="No";
                                mTxtContinueFollow.setVisibility(View.GONE);
                                mEdtOtherComplaint.setVisibility(View.GONE);
                                mRadioGroupYesNo.setVisibility(View.GONE);

                                break;

                            case R.id.rb_call_me_later:
                                // Call me later and the unanswered-call option both send the flag
                                // "Yes".
                                showOtherYesorNo="Yes";
                                mTxtContinueFollow.setVisibility(View.GONE);
                                mEdtOtherComplaint.setVisibility(View.GONE);
                                mRadioGroupYesNo.setVisibility(View.GONE);

                                break;

                            case R.id.rb_call_doesnt_receive:
                                showOtherYesorNo="Yes";
                                mTxtContinueFollow.setVisibility(View.GONE);
                                mEdtOtherComplaint.setVisibility(View.GONE);
                                mRadioGroupYesNo.setVisibility(View.GONE);

                                break;

                            // Other behaves like Interested: it reveals the yes/no group and the
                            // remark field.
                            case R.id.rb_other:
                                mTxtContinueFollow.setVisibility(View.VISIBLE);
                                mEdtOtherComplaint.setVisibility(View.VISIBLE);
                                mRadioGroupYesNo.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;

                        }

                    }
                });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Still null if no option has been picked since the dialog opened.
                if (selectRadioBtn==null){
                    Toast.makeText(mContext, "Select option", Toast.LENGTH_SHORT).show();
                }else if(selectRadioBtn.equals("Interested.")){

                    // If no yes/no button is checked, the id is -1, findViewById returns null,
                    // indexOfChild gives -1 and getChildAt(-1) gives null. That makes rButton null
                    // and leads to the toast below.
                    int selectedId = mRadioGroupYesNo.getCheckedRadioButtonId();
                    View radioButton = mRadioGroupYesNo.findViewById(selectedId);
                    int idx = mRadioGroupYesNo.indexOfChild(radioButton);


                    //Find which radio button is selected
                    RadioButton rButton = (RadioButton) mRadioGroupYesNo.getChildAt(idx);

                    if(rButton!=null){

                        yesNo = rButton.getText().toString();
                        // The remark is read before the No branch clears the field, so the
                        // non-empty check tests what the user typed.
                        mEditRemark = mEdtOtherComplaint.getText().toString();
                        if(yesNo.equals("Yes")){
                            mEditRemark = mEdtOtherComplaint.getText().toString();
                            if(!mEditRemark.equalsIgnoreCase("")){

                                // With Yes, the typed remark is appended to the option label in
                                // the request.
                                getCustFollowUp(yesNo);

                            }else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }
                        }else if(yesNo.equals("No")) {

                            // With No, the field is cleared but the remark must still have been
                            // non-empty, and the request sends only the option label.
                            mEdtOtherComplaint.setText("");

                            if(!mEditRemark.equalsIgnoreCase("")){

                                getCustFollowUp(yesNo);

                            }else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }
                        }


                    }else {
                        Toast.makeText(mContext, "Please select option...", Toast.LENGTH_SHORT).show();
                    }


                }else if (selectRadioBtn.equals("Other/Complaint.")){

                    // Same yes/no handling as the Interested branch, for the Other/Complaint
                    // option.
                    int selectedId = mRadioGroupYesNo.getCheckedRadioButtonId();
                    View radioButton = mRadioGroupYesNo.findViewById(selectedId);
                    int idx = mRadioGroupYesNo.indexOfChild(radioButton);


                    //Find which radio button is selected
                    RadioButton rButton = (RadioButton) mRadioGroupYesNo.getChildAt(idx);

                    if(rButton!=null){

                        yesNo = rButton.getText().toString();
                        mEditRemark = mEdtOtherComplaint.getText().toString();
                        if(yesNo.equals("Yes")){
                            mEditRemark = mEdtOtherComplaint.getText().toString();

                            if(!mEditRemark.equalsIgnoreCase("")){

                                getCustFollowUp(yesNo);

                            }else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }

                        }else if(yesNo.equals("No")) {

                            mEdtOtherComplaint.setText("");

                            if(!mEditRemark.equalsIgnoreCase("")){

                                getCustFollowUp(yesNo);

                            }else {
                                Toast.makeText(mContext, "Please Enter Remark", Toast.LENGTH_SHORT).show();
                            }


                        }


                    }else {
                        Toast.makeText(mContext, "Please select option", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // Reached for every other label (Not interested, Call me later, call not
                    // received). These send the flag set by the radio listener and no typed
                    // remark.
                    getCustomerFollowUp();
                }
            }
        });



        // Listeners are attached before show(); each tap on End Follow Up builds a new dialog.
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    //==============================Start getCustomerFollowUp===========================================================>
    private void getCustomerFollowUp() {

        String url = "https://www.sales.example/webservice.asmx/" + "UpdateCustomerfollowup";
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG,"UpdateCustFollow :" + response);
                if(!response.isEmpty()){
                    try {

                        // The reply is expected to be a JSON array. Only the last element's
                        // RetrunValue decides success, and an empty array leaves strRes null so
                        // nothing happens.
                        String strRes = null;
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            strRes = jsonObject.getString("RetrunValue");
                        }
                        if ("Success".equals(strRes)){
                            Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext,CustomerFollowUpActivity.class);
                            // NEW_TASK with CLEAR_TASK starts the follow-up screen fresh and
                            // removes the current task's activities, which also gets rid of the
                            // dialog.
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the fields are read at
                // that point rather than when the request is queued.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID", custId);
                params.put("Show_Hide_Followup", showOtherYesorNo);
                params.put("NextFollowupDate", curDate);
                // For these options the remark is just the label, for example "Not interested." if
                // that is the button's text.
                params.put("FollowupRemark", selectRadioBtn);

                return params;
            }
        };

        // Sets a 10000 ms socket timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    //=========================End getCustomerFollowUp==================================>

    //==============================Start getCustFollowUp===========================================================>
    private void getCustFollowUp(final String yesNo) {

        String url = "https://www.sales.example/webservice.asmx/" + "UpdateCustomerfollowup";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG,"UpdateCustFollow :" + response);
                if(!response.isEmpty()){
                    try {

                        String strRes = null;
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            strRes = jsonObject.getString("RetrunValue");
                        }
                        if ("Success".equals(strRes)){
                            Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext,CustomerFollowUpActivity.class);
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID", custId);
                params.put("Show_Hide_Followup", yesNo);
                params.put("NextFollowupDate", curDate);

                if (yesNo.equals("Yes")){
                    // For Yes the remark combines label and text, for example "Interested." plus
                    // "call next week" gives "Interested. /call next week".
                    params.put("FollowupRemark", selectRadioBtn + " /" + mEditRemark);
                }else {
                    params.put("FollowupRemark", selectRadioBtn);
                }

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    //=========================End getCustFollowUp==================================>






    @Override
    public int getItemCount() {
        // The row count follows the list passed in, which is held by reference.
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Row views looked up once per holder and reused when RecyclerView rebinds the holder to
         * another position.
         */
        TextView mTxtCustName,mTxtMobile,mTxtProdName,mTxtDate,mTxtRemaiderDays,mTxtRemark;
        Button mBtnEndFollow;
        public ViewHolder(View itemView) {
            super(itemView);

            mTxtCustName = itemView.findViewById(R.id.txt_cust_name_cust_follow);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_cust_follow);
            mTxtProdName = itemView.findViewById(R.id.txt_prod_name_cust_follow);
            mTxtDate = itemView.findViewById(R.id.txt_date_cust_follow);
            mTxtRemaiderDays = itemView.findViewById(R.id.txt_remain_days_cust_follow);
            mTxtRemark = itemView.findViewById(R.id.txt_remark_cust_follow);
            mBtnEndFollow = itemView.findViewById(R.id.btn_end_follow);
        }
    }
}
