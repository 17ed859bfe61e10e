/*
 * Shows one row per StockModel with its product name and stock value, read straight from the list
 * given to the constructor; it has no click handling or filtering.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.StockModel;

import java.util.ArrayList;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list appear only after a notify call.
     */
    private ArrayList<StockModel> mArrayList;

    public StockAdapter(Context mContext, ArrayList<StockModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stock, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mProductName.setText(mArrayList.get(position).getPrdName());
        // The stock value is shown as returned, with no label prefix.
        holder.mStock.setText(mArrayList.get(position).getStock());
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mProductName,mStock;

        public ViewHolder(View itemView) {
            super(itemView);
            mProductName=itemView.findViewById(R.id.stock_product_name);
            mStock=itemView.findViewById(R.id.stock_stock_value);
        }
    }
}
