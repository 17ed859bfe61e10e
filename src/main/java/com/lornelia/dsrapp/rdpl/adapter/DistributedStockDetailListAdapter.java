/*
 * Shows distributed stock records in a RecyclerView, one row per DistributedStockDetailListModel,
 * with labelled product name, date, branch name and stock count. The list passed in replaces the
 * field's empty default, and each bind reads the entry at the row's position. Unlike the other
 * adapters, the constructor takes the list first and the context second.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.DistributedStockDetailListModel;

import java.util.ArrayList;

public class DistributedStockDetailListAdapter extends RecyclerView.Adapter<DistributedStockDetailListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, but the constructor always overwrites it with the caller's list, which is then
     * held by reference.
     */
    private ArrayList<DistributedStockDetailListModel> modelArrayList = new ArrayList<>();

    /**
     * Argument order is list then context, the reverse of the other adapters, so callers must pass
     * them in this order.
     */
    public DistributedStockDetailListAdapter(ArrayList<DistributedStockDetailListModel> modelArrayList,
                                             Context mContext) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and not attached; RecyclerView adds the returned view to the
        // list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_distributed_stock_itemview,
                        null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each field gets a fixed label prefix, so a product "Soap" shows as "Prod Name: Soap" and
        // a stock of "40" as "Stock: 40".
        holder.tvProdName.setText("Prod Name: "+modelArrayList.get(position).getDistriStockListProdName());
        holder.tvDate.setText("Date: "+modelArrayList.get(position).getDistriStockListDate());
        holder.tvBrachName.setText("Branch Name: "+modelArrayList.get(position).getDistriStockListBranchName());
        holder.tvStock.setText("Stock: "+modelArrayList.get(position).getDistriStockListStock());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list given to the constructor, so an empty list shows no rows.
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvProdName, tvDate, tvBrachName, tvStock;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProdName = itemView.findViewById(R.id.tv_prod_name_distributed_stock_item);
            tvDate = itemView.findViewById(R.id.tv_date_distributed_stock_item);
            tvBrachName = itemView.findViewById(R.id.tv_branch_distributed_stock_item);
            tvStock = itemView.findViewById(R.id.tv_stock_distributed_stock_item);
        }
    }
}
