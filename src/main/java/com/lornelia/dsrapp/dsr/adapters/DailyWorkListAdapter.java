/*
 * Binds a list of daily work records into rows showing work type, name, mobile, total time, remark
 * and status, and sets the edit button's action by status. Rows whose status is "Success",
 * ignoring case, only show a centered "Can not Edit.." toast. Other rows open
 * DailyWorkEntryActivity with the record's id, status, work type, name, mobile and remark as
 * extras, plus a marker extra. Tapping the remark title toggles the remark text, and filterList
 * swaps in a new list and redraws every row.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.DailyWorkEntryActivity;
import com.lornelia.dsrapp.dsr.activities.DailyWorkListActivity;
import com.lornelia.dsrapp.dsr.model.DailyWorkListModel;

import java.util.ArrayList;

public class DailyWorkListAdapter extends RecyclerView.Adapter<DailyWorkListAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Toggle state for remark title taps: 0 means the next tap hides the remark, 1 means it shows
     * it. There is one field for the whole adapter, so a tap in any row flips the state that every
     * row's next tap reads.
     */
    private int count = 0;

    /**
     * Backing list, kept by the reference the caller passes; filterList replaces it.
     */
    private ArrayList<DailyWorkListModel> modelArrayList;

    /**
     * The context must be the list activity, because it inflates rows, builds the toast and starts
     * the entry activity.
     */
    public DailyWorkListAdapter(DailyWorkListActivity mContext, ArrayList<DailyWorkListModel> modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.daily_work_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.mTxtWorkType.setText(modelArrayList.get(position).getWorkType());
        holder.mTxtName.setText(modelArrayList.get(position).getName());
        holder.mTxtMobile.setText(modelArrayList.get(position).getMobileNo());
        holder.mTxtMinutes.setText(modelArrayList.get(position).getTotaltime());
        holder.mTxtRemark.setText(modelArrayList.get(position).getRemark());
        holder.mTxtStatus.setText(modelArrayList.get(position).getStatus());

        // These values are copied into finals so the click listeners below carry this position's
        // values as they were at bind time.
        final String taskId = modelArrayList.get(position).getID();
        final String status = modelArrayList.get(position).getStatus();
        final String workType = modelArrayList.get(position).getWorkType();
        final String name = modelArrayList.get(position).getName();
        final String mobile = modelArrayList.get(position).getMobileNo();
        final String remark = modelArrayList.get(position).getRemark();

        holder.mTxtRemarkTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a first tap with count 0 hides the remark and sets count to 1, and the
                // next tap shows it again and sets count back to 0.
                if (count == 0){
                    holder.mTxtRemark.setVisibility(View.GONE);
                    count = 1;
                }else {
                    holder.mTxtRemark.setVisibility(View.VISIBLE);
                    count = 0;
                }
            }
        });


        // status must be non-null, or equalsIgnoreCase throws. Both branches set a listener, so a
        // recycled holder never keeps the edit action of a row it showed before.
        if (status.equalsIgnoreCase("Success")){
                holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast toast = Toast.makeText(mContext, "Can not Edit..", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                });

        }else {

            holder.imageButtonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, DailyWorkEntryActivity.class);
                    // The marker extra uses its own key as its value, which tells the entry
                    // activity that the launch came from this list.
                    intent.putExtra("intentDailyList", "intentDailyList");
                    intent.putExtra("intentTaskId", taskId);
                    intent.putExtra("intentStatus", status);
                    intent.putExtra("intentWorkType", workType);
                    intent.putExtra("intentName", name);
                    intent.putExtra("intentMobile", mobile);
                    intent.putExtra("intentRemark", remark);
                    mContext.startActivity(intent);

                }

            });

        }

    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtWorkType, mTxtName, mTxtMinutes, mTxtMobile, mTxtRemark, mTxtStatus, mTxtRemarkTitle;

        ImageButton imageButtonEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            mTxtWorkType = itemView.findViewById(R.id.txt_work_type_item_view);
            mTxtMinutes = itemView.findViewById(R.id.txt_minutes_item_view);
            mTxtName = itemView.findViewById(R.id.txt_name_item_view);
            mTxtMobile = itemView.findViewById(R.id.txt_mobile_item_view);
            mTxtRemark = itemView.findViewById(R.id.txt_remark_item_view);
            mTxtStatus = itemView.findViewById(R.id.txt_status_item_view);
            mTxtRemarkTitle = itemView.findViewById(R.id.txt_remark_title);

            imageButtonEdit = itemView.findViewById(R.id.img_btn_edit);
        }
    }

    /**
     * Replaces the list reference without copying it, then notifyDataSetChanged rebinds every row,
     * and getItemCount follows the new list's size.
     */
    public void filterList(ArrayList<DailyWorkListModel> modelArrayList){
        this.modelArrayList = modelArrayList;
        notifyDataSetChanged();
    }

}
