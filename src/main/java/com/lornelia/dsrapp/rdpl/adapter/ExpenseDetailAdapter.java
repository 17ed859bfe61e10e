/*
 * Lists expense records, one row per ExpenseDetailModel showing expense id, code, branch, date,
 * particular and amount. Each ViewHolder is its own click listener: a tap reads the expense id
 * back from the row's text view and opens ExpenseInDetails with it as the "expID" extra. The
 * detail screen therefore receives whatever text was last bound into that row, launched through
 * the context the holder stored.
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
import com.lornelia.dsrapp.rdpl.activities.ExpenseInDetails;
import com.lornelia.dsrapp.rdpl.model.ExpenseDetailModel;

import java.util.ArrayList;

public class ExpenseDetailAdapter extends RecyclerView.Adapter<ExpenseDetailAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList<ExpenseDetailModel> mArrayList;
    public ExpenseDetailAdapter(Context mContext, ArrayList<ExpenseDetailModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_expense_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The displayed id text is what onClick later sends, so changing how it is formatted here
        // changes the extra as well.
        holder.mExpID.setText(mArrayList.get(position).getExpID());
        holder.mCode.setText(mArrayList.get(position).getCode());
        holder.mBranchName.setText(mArrayList.get(position).getBranchName());
        holder.mCode.setText(mArrayList.get(position).getCode());
        holder.mDate.setText(mArrayList.get(position).getDate());
        holder.mParticular.setText(mArrayList.get(position).getParticular());
        holder.mAmount.setText(mArrayList.get(position).getAmount());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mExpID, mBranchName, mCode, mDate, mParticular, mAmount;
        public ViewHolder(View itemView) {
            super(itemView);
            // Replaces the adapter's context with the row view's context, which onClick then uses
            // to start the activity.
            mContext = itemView.getContext();
            // Registered once per holder rather than on every bind; because the handler reads the
            // current text, a recycled row sends the id of the entry now bound to it.
            itemView.setOnClickListener(this);
            mExpID = itemView.findViewById(R.id.exp_id);
            mBranchName = itemView.findViewById(R.id.branch_name);
            mCode = itemView.findViewById(R.id.txt_code);
            mDate = itemView.findViewById(R.id.txt_date);
            mParticular = itemView.findViewById(R.id.txt_particular);
            mAmount = itemView.findViewById(R.id.txt_expense_amount);
        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(mContext, ExpenseInDetails.class);
            // A row bound with expense id "17" sends "17" under the key "expID".
            intent.putExtra("expID", mExpID.getText().toString());
            // The new-task flag lets startActivity succeed even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
