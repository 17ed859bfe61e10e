/*
 * Binds each StaffModel to a staff row and lets the user switch that staff member between active
 * and deactive through two dialogs and a POST request. A row's button opens a spinner dialog. Its
 * OK button opens a yes/no confirmation, and Yes posts the choice to the Staff_ActiveDeActive web
 * method. When the reply carries a non-empty return value, the spinner dialog is dismissed and the
 * Staff activity is started with CLEAR_TOP. The chosen label travels between the dialogs through
 * the field strActiveDeActive, and the open spinner dialog is kept in alertDialogCloseMain so the
 * response handler can close it.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.Staff;
import com.lornelia.dsrapp.rdpl.model.StaffModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

    /**
     * name is set by ViewHolder.onClick to the tapped row's staff name.
     */
    String name,id;
    /**
     * Spinner entries; the request maps exactly "Active" to status "1" and any other label,
     * including "DeActive", to "0".
     */
    private String[] activeDeactive = {"Active", "DeActive"};
    private Context mContext;
    private ArrayList<StaffModel> mArrayList;
    /**
     * Last value picked in a status spinner; shared by the spinner listener and the OK button, so
     * it holds the most recent selection from any dialog this adapter opened.
     */
    private String strActiveDeActive;
    /**
     * Holds the most recently created spinner dialog; the success handler dismisses this one, so
     * if several were opened, only the last is closed.
     */
    private AlertDialog alertDialogCloseMain;

    public StaffAdapter(Context mContext, ArrayList<StaffModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_staff, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every field is read from the same list entry, so position must be below
        // mArrayList.size().
        holder.mStaffId.setText(mArrayList.get(position).getStaffId());
        holder.mStaffName.setText(mArrayList.get(position).getStaffName());
        holder.mStaffMobile.setText(mArrayList.get(position).getStaffMobile());
        holder.mStaffAdd.setText(mArrayList.get(position).getStaffAdd());
        holder.mStaffBranchName.setText(mArrayList.get(position).getStaffBatchName());
        holder.mStaffRoleName.setText(mArrayList.get(position).getStaffRoleName());
        // Status "1" shows Active, and any other value such as "0" shows DeActive; a null status
        // would make equals throw.
        String  status = mArrayList.get(position).getStaffStatus().equals("1") ? "Active" : "DeActive";

        holder.tvStatus.setText(status);
        // Captured at bind time together with position, so the click uses the id of the entry this
        // holder was bound to.
        final String staffId = mArrayList.get(position).getStaffId();

        holder.btnChangeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name TextView is passed instead of a string, so the dialog shows the text
                // currently on screen.
                dialogActiveDeactiveStaff(holder.mStaffName, staffId, position);
            }
        });

    }

    //method to Show dialog to Active or DeActive Staff
    private void dialogActiveDeactiveStaff(final TextView textView, final String staffId, final int postion) {

        // Inflated with a null parent because the AlertDialog supplies its own container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_staff_active_deactive, null, false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(view);
        TextView tvStaffName = view.findViewById(R.id.tv_staff_name);
        Spinner spinnerActiveDeactive = view.findViewById(R.id.spinner_active_deactive);
        Button btnOk = view.findViewById(R.id.button_ok_active_deactive_staff);

        tvStaffName.setText(textView.getText().toString());
        // Raw ArrayAdapter over the two fixed labels: position 0 is "Active", position 1 is
        // "DeActive".
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, activeDeactive);
        spinnerActiveDeactive.setAdapter(arrayAdapter);
        spinnerActiveDeactive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Written to the adapter field and not a local, so the OK listener can read the
                // current choice when it is clicked.
                strActiveDeActive = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a spinner change made after the dialog opened
                // is picked up.
                dialogConfirmActiveDeactive(strActiveDeActive, staffId, postion);
            }
        });
        // Kept in a field so the network success handler can dismiss it once the request
        // completes.
        alertDialogCloseMain = alertDialogBuilder.create();
        alertDialogCloseMain.show();
    }

    //method to Show dialog to Confirm whether to Active or DeActive
    private void dialogConfirmActiveDeactive(final String strActiveDeActive, final String staffId, final int postion) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The chosen label appears verbatim in the title and message, e.g. "DeActive !" and "Do
        // you want to DeActive this staff?".
        builder.setTitle(strActiveDeActive + " !");
        builder.setMessage("Do you want to " + strActiveDeActive + " this staff?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only Yes reaches the network; No cancels the confirmation and leaves the spinner
                // dialog open.
                getStaffActiveDeActive(strActiveDeActive, staffId, postion);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    //Volley Service Method to Active or DeActive the Staff
    private void getStaffActiveDeActive(final String strActiveDeActive, final String staffId, final int postion) {

        // Form fields for this ASMX web method come from getParams below.
        String url = "https://www.service-host.example/WebService.asmx/" + "Staff_ActiveDeActive";
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("TAG", "StaffActiveDeActiveResponse: " + response);

                String retValue = "";
                // An empty body is ignored: no toast appears and the dialog stays open.
                if (!response.isEmpty()) {

                    try {
                        // The body must be a JSON array of objects; any other body lands in the
                        // JSONException catch and is only printed.
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each element overwrites retValue, so only the last element's
                            // RetrunValue counts; an element without that key throws
                            // JSONException.
                            retValue = jsonObject.getString("RetrunValue");
                        }
                        // Any non-empty return value counts as success; an empty array leaves
                        // retValue at "" and nothing happens.
                        if (!retValue.equals("")) {

                            Toast.makeText(mContext, "Successful..", Toast.LENGTH_SHORT).show();
                            alertDialogCloseMain.dismiss();
                            Intent intent = new Intent(mContext, Staff.class);
                            // CLEAR_TOP finishes the activities above an existing Staff instance
                            // in the task instead of stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("staffID", staffId);
                // Compares against the exact label "Active"; Status and DSRStatus are always sent
                // with the same value, "1" or "0".
                if (strActiveDeActive.equals("Active")) {
                    params.put("Status", "1");
                    params.put("DSRStatus", "1");
                } else {
                    params.put("Status", "0");
                    params.put("DSRStatus", "0");
                }

                Log.e("TAG", "StaffActiveDeActiveParams: " + params);
                return params;
            }
        };
        // 10000 ms per attempt; with Volley's default retry count and backoff multiplier, the
        // request may be sent again after a timeout.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    public void filterList(ArrayList<StaffModel> filterList) {
        // Assigns the caller's list by reference, so later changes to filterList show up after the
        // next notify call.
        mArrayList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mStaffId,
                mStaffName,
                mStaffMobile,
                mStaffAdd,
                mStaffDOB,
                mStaffEmail,
                mStaffBranchName,
                mStaffRoleName,
                tvStatus;
        Button btnChangeStatus;
        ImageButton imgBtnEdtStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter's mContext with the row's context, so dialogs and request
            // queues use the context of the most recently created row.
            mContext = itemView.getContext();
            // A whole-row click only records the name; status changes go through btnChangeStatus,
            // wired in onBindViewHolder.
            itemView.setOnClickListener(this);
            mStaffId = itemView.findViewById(R.id.staff_id);
            mStaffName = itemView.findViewById(R.id.txt_staff_name);
            mStaffMobile = itemView.findViewById(R.id.txt_contact);
            mStaffAdd = itemView.findViewById(R.id.txt_address);
            mStaffBranchName = itemView.findViewById(R.id.txt_branch_name);
            mStaffRoleName = itemView.findViewById(R.id.txt_role_name);
            tvStatus = itemView.findViewById(R.id.txt_status);
            btnChangeStatus = itemView.findViewById(R.id.button_change_status);
            imgBtnEdtStatus = itemView.findViewById(R.id.imagebutton_edit_staff_status);

        }

        @Override
        public void onClick(View v) {


            // Stores into the adapter-level name field, not a field of the holder.
            name = mStaffName.getText().toString();
        }

    }

}
