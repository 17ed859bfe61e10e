/*
 * Shows one row per RDPLModel with product name, quantity, rate and total, read from the model
 * without labels or arithmetic, so the total is displayed as given rather than computed from
 * quantity and rate. No filtering method exists, so the list passed to the constructor is the one
 * shown.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.RDPLModel;

import java.util.ArrayList;

public class RDPLListAdapter extends RecyclerView.Adapter<RDPLListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; items the caller adds to this list appear only after the caller notifies
     * the adapter.
     */
    ArrayList<RDPLModel> mArrayList;

    public RDPLListAdapter(Context mContext, ArrayList<RDPLModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_item_rdpl_product_detail, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        // Values go straight to setText, so they are expected as text: an int passed to setText is
        // taken as a string resource id.
        viewHolder.mPrdName.setText(mArrayList.get(i).getPrdName());
        viewHolder.mQty.setText(mArrayList.get(i).getQty());
        viewHolder.mRate.setText(mArrayList.get(i).getRate());
        viewHolder.mTotal.setText(mArrayList.get(i).getTotal());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mPrdName, mQty, mRate, mTotal;

        public ViewHolder (View view) {
            super(view);
            mPrdName = view.findViewById(R.id.list_item_prd_name_rdpl);
            mQty = view.findViewById(R.id.list_item_qty_rdpl);
            mRate = view.findViewById(R.id.list_item_rate_rdpl);
            mTotal = view.findViewById(R.id.list_item_total_rdpl);
        }
    }
}
