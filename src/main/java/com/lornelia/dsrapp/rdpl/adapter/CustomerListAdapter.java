/*
 * Shows customer records in a RecyclerView, one inflated row per CustomerListModel. The adapter
 * keeps the caller's list by reference, and each bind reads the entry at the row's position into
 * five text views. filterList swaps in another list and forces a full rebind, so a search can
 * narrow the rows without a new adapter.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.CustomerListModel;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {
    Context mContext;
    /**
     * Held by reference, so the caller's later edits to this list appear in rows only once the
     * adapter is notified.
     */
    ArrayList<CustomerListModel> modelArrayList;
    public CustomerListAdapter(Context mContext, ArrayList<CustomerListModel> modelArrayList){
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving RecyclerView to attach it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custmer_list_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Name, mobile, email and address get a label prefix; a name "Ravi" shows as "Name :
        // Ravi".
        holder.mTxtName.setText("Name : "+modelArrayList.get(position).getName());
        holder.mTxtMobile.setText("Mobile : " + modelArrayList.get(position).getMobile());

        holder.mTxtEmail.setText("Email : " + modelArrayList.get(position).getEmail());
        holder.mTxtAddress.setText("Address : " + modelArrayList.get(position).getAddress());
        // The staff name is shown bare, with no label prefix.
        holder.mTxtStaffName.setText(modelArrayList.get(position).getStaffName());

    }

    @Override
    public int getItemCount() {

        return modelArrayList.size();
    }

    public void filterList(ArrayList<CustomerListModel> filterList) {
        // notifyDataSetChanged rebinds every visible row, since the adapter cannot tell which rows
        // the new list changed; getItemCount then reports the new list's size.
        this.modelArrayList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtName, mTxtMobile, mTxtEmail, mTxtAddress, mTxtStaffName;
        public ViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.txt_name_cust_list_item);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_cust_list_item);
            mTxtEmail = itemView.findViewById(R.id.txt_email_cust_list_item);
            mTxtAddress = itemView.findViewById(R.id.txt_add_cust_list_item);
            mTxtStaffName = itemView.findViewById(R.id.txt_staff_name_cust_list_item);
        }
    }
}
