/*
 * Lists daily sales report entries, one row per DSRDetailModel, showing staff name, date, product,
 * advance, security, quantity, bonus and fine. Tapping a row packs that entry's fields, including
 * its sale id, into an Intent and opens DSREntry with a "val" extra of "1". The context used to
 * launch it is the one the ViewHolder constructor stores into the adapter-wide field.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.DSREntry;
import com.lornelia.dsrapp.rdpl.model.DSRDetailModel;

import java.util.ArrayList;

public class DSRDetailAdapter extends RecyclerView.Adapter<DSRDetailAdapter.ViewHolder> {

    private Context mContext;
    ArrayList<DSRDetailModel> mArrayList;

    public DSRDetailAdapter(Context mContext, ArrayList<DSRDetailModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_dsr_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mStaffName.setText(mArrayList.get(position).getStaffName());
        holder.mDate.setText(mArrayList.get(position).getDate());
        holder.mProduct.setText(mArrayList.get(position).getProductName());
        holder.mAdvance.setText(mArrayList.get(position).getAdvance());
        holder.mSecurity.setText(mArrayList.get(position).getSecurity());
        // The score view shows the model's quantity value, and the same value travels as the
        // "score" extra when the row is tapped.
        holder.mScore.setText(mArrayList.get(position).getQty());
        holder.mBonus.setText(mArrayList.get(position).getBonus());
        holder.mFine.setText(mArrayList.get(position).getFine());
        // A new listener replaces the previous one each time a recycled row is rebound, so the tap
        // refers to the position from the latest bind of this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read from the list at tap time, not at bind time, using the position
                // captured when the row was bound.
                String saleId = mArrayList.get(position).getSaleId();
                String staffName = mArrayList.get(position).getStaffName();
                String product = mArrayList.get(position).getProductName();
                String advance = mArrayList.get(position).getAdvance();
                String security = mArrayList.get(position).getSecurity();
                String score = mArrayList.get(position).getQty();
                String bonus = mArrayList.get(position).getBonus();
                String fine = mArrayList.get(position).getFine();
                String date = mArrayList.get(position).getDate();
                Intent i = new Intent(mContext, DSREntry.class);
                // These keys must match the ones DSREntry reads back; "val" is sent as "1" for
                // every tap from this list.
                i.putExtra("val", "1");
                i.putExtra("saleId", saleId);
                i.putExtra("name", staffName);
                i.putExtra("product", product);
                i.putExtra("advance", advance);
                i.putExtra("security", security);
                i.putExtra("score", score);
                i.putExtra("bonus", bonus);
                i.putExtra("fine", fine);
                i.putExtra("date", date);
                // mContext here is the row view's context, set by the ViewHolder constructor, not
                // necessarily the one given to the adapter's constructor.
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mSaleId, mStaffName, mDate, mProduct, mAdvance, mSecurity, mScore, mBonus, mFine;
        public ViewHolder(View itemView) {
            super(itemView);
            // Overwrites the adapter-wide context with the inflated row's context; every new
            // holder does this, so click handlers use the context of the most recently created
            // holder.
            mContext = itemView.getContext();
            mSaleId = itemView.findViewById(R.id.saleId);
            mStaffName = itemView.findViewById(R.id.txt_staff_dsr_detail);
            mDate = itemView.findViewById(R.id.txt_staff_date_dsr_detail);
            mProduct = itemView.findViewById(R.id.txt_dsr_detail_product);
            mAdvance = itemView.findViewById(R.id.txt_dsr_detail_advance);
            mSecurity = itemView.findViewById(R.id.txt_dsr_detail_security);
            mScore = itemView.findViewById(R.id.txt_dsr_detail_score);
            mBonus = itemView.findViewById(R.id.txt_dsr_detail_bonus);
            mFine = itemView.findViewById(R.id.txt_dsr_detail_fine);
        }
    }
}
