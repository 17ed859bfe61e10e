/*
 * Shows customers as rows of name, mobile, email and address, each with a button to record a
 * product sale. The button opens ProductSaleEntryActivity with that row's customer id and name as
 * the extras "customerID" and "Name". filterList swaps the backing list for a filtered one and
 * redraws every row, so binding and the row count always follow whichever list was set last.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.ProductSaleEntryActivity;
import com.lornelia.dsrapp.dsr.model.CustomerListModel;

import java.util.ArrayList;

public class CustomerListAdapter extends RecyclerView.Adapter<CustomerListAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<CustomerListModel> modelArrayList;


    public CustomerListAdapter(Context mContext, ArrayList<CustomerListModel> modelArrayList) {

        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }


    /**
     * Replaces the list reference rather than changing its contents. notifyDataSetChanged makes
     * RecyclerView rebind all visible rows and ask getItemCount again.
     */
    public void filterList(ArrayList<CustomerListModel> filterdNames) {
        this.modelArrayList = filterdNames;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cust_list_item_view, parent, false);

        return new CustomerListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        holder.mTxtName.setText("Name : " + modelArrayList.get(position).getName());
        holder.mTxtMobile.setText("Mobile : " + modelArrayList.get(position).getMobile());
        holder.mTxtEmail.setText("Email : " + modelArrayList.get(position).getEmail());
        holder.mTxtAddress.setText("Address : " + modelArrayList.get(position).getAddress());


        holder.mImgBtnProAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the customer from the current list when clicked, at the position captured
                // during binding.
                String customerName = modelArrayList.get(position).getName();
                String customerId = modelArrayList.get(position).getCustomerId();
                Intent intent = new Intent(mContext, ProductSaleEntryActivity.class);
                // The extra keys "customerID" and "Name" must match what ProductSaleEntryActivity
                // reads.
                intent.putExtra("customerID",customerId);
                intent.putExtra("Name",customerName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the list most recently set by the constructor or filterList.
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView mTxtName, mTxtMobile, mTxtEmail, mTxtAddress;
        ImageButton mImgBtnProAdd;

        public ViewHolder(View itemView) {
            super(itemView);

            mTxtName = itemView.findViewById(R.id.txt_name_cust_list_item);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_cust_list_item);
            mTxtEmail = itemView.findViewById(R.id.txt_email_cust_list_item);
            mTxtAddress = itemView.findViewById(R.id.txt_add_cust_list_item);
            mImgBtnProAdd = itemView.findViewById(R.id.img_btn_add_product_sale);
        }
    }
}
