/*
 * Lists a staff member's customers by name and mobile. Tapping a row opens MapForStaffActivity in
 * "Customer Location" mode, passing that customer's coordinates, name and id plus the staff row id
 * handed to the constructor. filterName swaps the list and redraws every row.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.model.StaffsCustListModel;
import com.lornelia.dsrapp.rdpl.activities.MapForStaffActivity;

import java.util.ArrayList;

public class StaffsCustomerListAdapter extends RecyclerView.Adapter<StaffsCustomerListAdapter.ViewHolder> {

    private ArrayList<StaffsCustListModel> modelArrayList = new ArrayList<>();
    private Context mContext;
    private String strIntentRowId;
    private String strIntentUserChosen;

    /**
     * strIntentRowId is the staff row that is forwarded to the map; the customer fields come from
     * each list entry.
     */
    public StaffsCustomerListAdapter(Context mContext, ArrayList<StaffsCustListModel> modelArrayList, String strIntentRowId, String strIntentUserChosen) {
        this.mContext=mContext;
        this.modelArrayList=modelArrayList;
        this.strIntentRowId=strIntentRowId;
        this.strIntentUserChosen=strIntentUserChosen;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_staff_cust_list_itemview, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvCustName.setText(modelArrayList.get(position).getCustName());
        holder.tvCustMobNo.setText(modelArrayList.get(position).getCustMobile());

        // Position is captured at bind time; the entry is read only when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, MapForStaffActivity.class);

                String custLat, custLongi, custName, custId;

                custLat = modelArrayList.get(position).getCustLat();
                custLongi = modelArrayList.get(position).getCustLongi();
                custName = modelArrayList.get(position).getCustName();
                custId = modelArrayList.get(position).getCustId();

                // Fixed label, the same value StaffLiveListAdapter sends for its customer choice.
                intent.putExtra("multiLocation", "Customer Location");

                // Customer data uses its own keys, e.g. "custLati" rather than the "lat" key used
                // by the other map launches.
                intent.putExtra("custLati", custLat);
                intent.putExtra("custLongi", custLongi);
                intent.putExtra("custName", custName);
                intent.putExtra("custId", custId);

                // Staff row id from the constructor, the same for every row.
                intent.putExtra("rowID", strIntentRowId);

                // CLEAR_TOP finishes the activities above an existing MapForStaffActivity instance
                // in the task before showing it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public void filterName(ArrayList<StaffsCustListModel>filterList) {
        // Swaps the list by reference and redraws every row.
        modelArrayList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCustName,tvCustMobNo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCustName=itemView.findViewById(R.id.txt_name_staff_cust_list_item);
            tvCustMobNo=itemView.findViewById(R.id.txt_mobile_staff_cust_lisy_item);
        }
    }
}
