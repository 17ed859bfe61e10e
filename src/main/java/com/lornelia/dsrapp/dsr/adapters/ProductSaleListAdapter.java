/*
 * Shows product sale records as label-prefixed rows of customer name, mobile, quantity, date,
 * product name, total, cost and validity. It uses the same ProductSaleEntryModel as
 * ProductSaleEntryAdapter but a different item layout with more fields. Values come straight from
 * the model getters, with no parsing or arithmetic.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.model.ProductSaleEntryModel;

import java.util.ArrayList;

public class ProductSaleListAdapter extends RecyclerView.Adapter<ProductSaleListAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Kept by reference, and the adapter has no method to replace it, so updates go through this
     * same list followed by a notify call from the caller.
     */
    private ArrayList<ProductSaleEntryModel>modelArrayList;

    public ProductSaleListAdapter(Context mContext, ArrayList<ProductSaleEntryModel> modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prod_sale_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each label is joined to its value by concatenation, so a null field shows as, for
        // example, "Mobile : null" rather than throwing.
        holder.mTxtCustomerName.setText("Customer Name : " + modelArrayList.get(position).getCustomerName());
        holder.mTxtMobile.setText("Mobile : " + modelArrayList.get(position).getMobile());
        holder.mQuantity.setText("Quantity : " + modelArrayList.get(position).getQuantity());
        holder.mTxtDate.setText("Date : " + modelArrayList.get(position).getDate());
        holder.mTxtProName.setText("Prod Name : " + modelArrayList.get(position).getProductName());
        holder.mTxtTotal.setText("Total : " + modelArrayList.get(position).getTotal());
        holder.mTxtCost.setText("Cost : " + modelArrayList.get(position).getCost());
        holder.mValidity.setText("Validity : " + modelArrayList.get(position).getValidity());

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    /**
     * Caches the eight TextViews of a row so binding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtCustomerName, mTxtMobile, mTxtDate, mQuantity, mValidity, mTxtProName, mTxtTotal, mTxtCost;

        public ViewHolder(View itemView) {
            super(itemView);

            mTxtCustomerName = itemView.findViewById(R.id.txt_cust_name_prod_sale_item);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_prod_sale_item);
            mTxtDate = itemView.findViewById(R.id.txt_date_prod_sale_item);
            mQuantity = itemView.findViewById(R.id.txt_quantity_prod_sale_item);
            mValidity = itemView.findViewById(R.id.txt_validity_prod_sale_item);

            mTxtProName = itemView.findViewById(R.id.txt_prod_name_prod_sale_item);
            mTxtTotal = itemView.findViewById(R.id.txt_total_prod_sale_item);
            mTxtCost = itemView.findViewById(R.id.txt_cost_prod_sale_item);


        }
    }

}
