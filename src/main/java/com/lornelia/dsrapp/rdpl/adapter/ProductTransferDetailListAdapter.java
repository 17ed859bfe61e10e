/*
 * Lists product transfer records, one row per ProductTransferDetailListModel, each showing
 * product, date, source and target branch, quantity, status and remark behind a label. The
 * constructor takes the activity that hosts the list as its context. filterName swaps the backing
 * list and redraws, which is how the caller shows a subset matched by name.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.ProductTransferDetailListActivity;
import com.lornelia.dsrapp.rdpl.model.ProductTransferDetailListModel;

import java.util.ArrayList;

public class ProductTransferDetailListAdapter extends RecyclerView.Adapter<ProductTransferDetailListAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument at once, so a null argument
     * leaves no list and getItemCount would throw.
     */
    private ArrayList<ProductTransferDetailListModel> modelArrayList = new ArrayList<>();

    public ProductTransferDetailListAdapter(ArrayList<ProductTransferDetailListModel>modelArrayList, ProductTransferDetailListActivity mContext) {
        this.modelArrayList = modelArrayList;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        // Inflated with a null root, so the row's root layout params from XML are not resolved
        // against the RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.dialog_prod_transfer_itemview, null, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        // Labels are concatenated with the getter values through string conversion, e.g. a
        // quantity of 5 shows as "Qty: 5".
        viewHolder.tvProdName.setText("Prod Name: " + modelArrayList.get(i).getProdTransProdName());
        viewHolder.tvDate.setText("Date: " + modelArrayList.get(i).getProdTransDate());
        viewHolder.tvFromBranch.setText("From Branch: " + modelArrayList.get(i).getProdTransFromBranch());
        viewHolder.tvToBranch.setText("To Branch: " + modelArrayList.get(i).getProdTransToBranch());
        viewHolder.tvQty.setText("Qty: " + modelArrayList.get(i).getProdTransQty());
        viewHolder.tvStatus.setText("Status: " + modelArrayList.get(i).getProdTransStatus());
        viewHolder.tvRemark.setText("Remark: " + modelArrayList.get(i).getProdTransRemark());
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProdName,tvDate,tvFromBranch,tvToBranch,tvQty,tvStatus,tvRemark;

        public ViewHolder(View view) {
            super(view);
            tvProdName = view.findViewById(R.id.tv_prod_name_prod_transfer);
            tvDate = view.findViewById(R.id.tv_date_prod_transfer);
            tvFromBranch = view.findViewById(R.id.tv_from_branch_name_prod_transfer);
            tvToBranch = view.findViewById(R.id.tv_to_branch_prod_transfer);
            tvQty = view.findViewById(R.id.tv_qty_prod_transfer);
            tvStatus = view.findViewById(R.id.tv_status_prod_transfer);
            tvRemark = view.findViewById(R.id.tv_remark_prod_transfer);
        }
    }

    /**
     * Replaces the backing list by reference and rebinds every row; the caller keeps ownership of
     * both the old and the new list.
     */
    public void filterName(ArrayList<ProductTransferDetailListModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        notifyDataSetChanged();
    }
}
