/*
 * Shows product sale records in a RecyclerView, one card per ProductSaleListModel. The adapter
 * holds the caller's list by reference, not as a copy. onCreateViewHolder inflates a card, and its
 * ViewHolder looks up the nine TextViews once; onBindViewHolder then fills them from the item at
 * the given position. filterList swaps in another list and redraws every row, so a search screen
 * can pass a filtered subset.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.ProductSaleListModel;

import java.util.ArrayList;

public class ProductSaleListAdapter extends RecyclerView.Adapter<ProductSaleListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Source of every row: getItemCount reads its size and each bind reads one item by index, so
     * it must not be null.
     */
    private ArrayList<ProductSaleListModel> modelArrayList ;
    public ProductSaleListAdapter(Context mContext, ArrayList<ProductSaleListModel>modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the card take its layout params from the
        // RecyclerView while the RecyclerView does the attaching itself.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.prod_sale_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        // Each value is joined to a fixed label through string conversion, so a null getter result
        // shows as the word null, e.g. "Mob : null".
        viewHolder.mTxtCustomerName.setText("Cust Name : " + modelArrayList.get(i).getCustomerName());
        viewHolder.mTxtMobile.setText("Mob : " + modelArrayList.get(i).getMobile());
        viewHolder.mQuantity.setText("Qty : " + modelArrayList.get(i).getQuantity());
        viewHolder.mTxtDate.setText("Date : " + modelArrayList.get(i).getDate());
        viewHolder.mTxtProName.setText("Prod Name : " + modelArrayList.get(i).getProductName());
        viewHolder.mTxtTotal.setText("Total : " + modelArrayList.get(i).getTotal());
        viewHolder.mTxtCost.setText("Cost : " + modelArrayList.get(i).getCost());
        viewHolder.mValidity.setText("Validity : " + modelArrayList.get(i).getValidity());
        // The staff name is the one field shown without a label.
        viewHolder.mTxtStaffName.setText(modelArrayList.get(i).getStaffName());
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTxtCustomerName, mTxtMobile, mTxtDate, mQuantity, mValidity, mTxtProName, mTxtTotal, mTxtCost, mTxtStaffName ;

        public ViewHolder (View view) {
            super(view);
            mTxtCustomerName = view.findViewById(R.id.txt_cust_name_prod_sale_item);
            mTxtMobile = view.findViewById(R.id.txt_mobile_prod_sale_item);
            mTxtDate = view.findViewById(R.id.txt_date_prod_sale_item);
            mQuantity = view.findViewById(R.id.txt_quantity_prod_sale_item);
            mValidity = view.findViewById(R.id.txt_validity_prod_sale_item);
            mTxtProName = view.findViewById(R.id.txt_prod_name_prod_sale_item);
            mTxtTotal = view.findViewById(R.id.txt_total_prod_sale_item);
            mTxtCost = view.findViewById(R.id.txt_cost_prod_sale_item);
            mTxtStaffName = view.findViewById(R.id.txt_staff_name_prod_sale_item);
        }
    }

    /**
     * Replaces the list reference instead of copying items, then notifyDataSetChanged rebinds
     * every visible row; passing the full list again restores the unfiltered view.
     */
    public void filterList(ArrayList<ProductSaleListModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        notifyDataSetChanged();
    }
}
