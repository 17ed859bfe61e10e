/*
 * Shows staff transfer records as read-only rows: date, staff name, existing branch, transferred
 * branch and status, each with a text label in front. filterName swaps in a new list and redraws
 * all rows.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.StaffTransferDetailListModel;

import java.util.ArrayList;

public class StaffTransferDetailListAdapter extends RecyclerView.Adapter<StaffTransferDetailListAdapter.ViewHolder> {

    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private ArrayList<StaffTransferDetailListModel> modelArrayList = new ArrayList<>();
    private Context mContext;

    public StaffTransferDetailListAdapter(ArrayList<StaffTransferDetailListModel> modelArrayList,Context context) {
        this.modelArrayList = modelArrayList;

        mContext=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, unlike the other adapters, so the layout_width/layout_height
        // attributes on the row's root are not applied from the XML.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_transfer_item_list, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Each value gets a label prefix, e.g. "Status: " followed by the model's status string.
        holder.tvDate.setText("Date: "+modelArrayList.get(position).getStaffTransDate());
        holder.tvStaffName.setText("Staff Name: "+modelArrayList.get(position).getStaffTransStaffName());
        holder.tvExistingBranch.setText("Existing Branch: "+modelArrayList.get(position).getStaffTransExistBranch());
        holder.tvTransferredBranch.setText("Transfer Branch: "+modelArrayList.get(position).getStaffTransTransferredBranch());
        holder.tvStatus.setText("Status: "+modelArrayList.get(position).getStaffTransStatus());

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }


    public void filterName(ArrayList<StaffTransferDetailListModel> filterList) {
        // The passed list becomes the adapter's data by reference, with no copy, and every row is
        // redrawn.
        modelArrayList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDate,tvStaffName,tvExistingBranch,tvTransferredBranch,tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvDate=itemView.findViewById(R.id.date_staff_transfer_itemview);
            tvStaffName=itemView.findViewById(R.id.staff_name_staff_transfer_itemview);
            tvExistingBranch=itemView.findViewById(R.id.existing_branch_staff_transfer_itemview);
            tvTransferredBranch=itemView.findViewById(R.id.transferred_branch_staff_transfer_itemview);
            tvStatus=itemView.findViewById(R.id.status_staff_transfer_itemview);
        }
    }
}
