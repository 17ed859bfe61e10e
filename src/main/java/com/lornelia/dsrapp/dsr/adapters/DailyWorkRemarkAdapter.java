/*
 * Shows remark history entries from DailyWorkListModel as rows of work type, date, remark and
 * time, with one row per list entry. It reads getWorktype and getReMark, which are different
 * accessors from those the daily list adapter uses.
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
import com.lornelia.dsrapp.dsr.activities.DailyWorkEntryActivity;
import com.lornelia.dsrapp.dsr.model.DailyWorkListModel;

import java.util.ArrayList;

public class DailyWorkRemarkAdapter extends RecyclerView.Adapter<DailyWorkRemarkAdapter.ViewHolder> {

    private Context mContext;

    private ArrayList<DailyWorkListModel> modelArrayList;

    /**
     * The list is kept by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public DailyWorkRemarkAdapter(DailyWorkEntryActivity mContext, ArrayList<DailyWorkListModel> modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, and attachToRoot false leaves attaching the row to
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_remark_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mTxtWorktype.setText(modelArrayList.get(position).getWorktype());
        holder.mTxtDate.setText(modelArrayList.get(position).getDate());
        holder.mTxtRemark.setText(modelArrayList.get(position).getReMark());
        holder.mTxtTime.setText(modelArrayList.get(position).getTime());

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    /**
     * Holds the four TextViews, looked up once per inflated row, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtWorktype, mTxtDate, mTxtRemark, mTxtTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtWorktype = itemView.findViewById(R.id.remark_item_view_worktype);
            mTxtDate = itemView.findViewById(R.id.remark_item_view_date);
            mTxtRemark = itemView.findViewById(R.id.remark_item_view_remark);
            mTxtTime = itemView.findViewById(R.id.remark_item_view_time);
        }
    }
}
