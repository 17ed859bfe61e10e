/*
 * Shows product sale entries as rows of product name, cost prefixed with "Rs : " and total
 * prefixed with "Amt : ". There is one row per list entry, bound straight from the model getters
 * with no arithmetic.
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

public class ProductSaleEntryAdapter extends RecyclerView.Adapter<ProductSaleEntryAdapter.ViewHolder> {

    private Context mContext;

    /**
     * The caller's list is kept by reference, so additions appear only after the caller notifies
     * the adapter.
     */
    private ArrayList<ProductSaleEntryModel>modelArrayList;

    public ProductSaleEntryAdapter(Context mContext, ArrayList<ProductSaleEntryModel> modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_sale_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.mTxtProdName.setText(modelArrayList.get(position).getProductName());
        // String concatenation turns a null cost or total into the text "null" rather than
        // throwing.
        holder.mTxtCost.setText("Rs : " + modelArrayList.get(position).getCost());
        holder.mTxtTotal.setText("Amt : " + modelArrayList.get(position).getTotal());

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtProdName, mTxtCost, mTxtTotal;

        public ViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per inflated row, and binding reuses them.
            mTxtProdName = itemView.findViewById(R.id.prod_sale_list_product_name);
            mTxtCost = itemView.findViewById(R.id.prod_sale_list_amt);
            mTxtTotal = itemView.findViewById(R.id.prod_sale_list_cost);

        }
    }

}
