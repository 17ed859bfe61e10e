/*
 * Shows salary calculation rows, one per SalaryCalModel, with name, advance, security, score, fine
 * and salary as supplied by the model. The adapter does no arithmetic, so the salary shown is
 * whatever the model holds. filterList swaps the backing list so the screen can show a subset, for
 * example staff whose names match a search.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.SalaryCalModel;

import java.util.ArrayList;

public class SalaryCalculationAdapter extends RecyclerView.Adapter<SalaryCalculationAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Package-private and held by reference; it must not be null because getItemCount calls size
     * on it.
     */
    ArrayList<SalaryCalModel> mArrayList;

    public SalaryCalculationAdapter(Context mContext, ArrayList<SalaryCalModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_item_salary_calculation, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        // Values are set without label text and go to setText as is, so each getter is expected to
        // return text.
        viewHolder.mName.setText(mArrayList.get(i).getName());
        viewHolder.mAdvance.setText(mArrayList.get(i).getAdvance());
        viewHolder.mSecurity.setText(mArrayList.get(i).getSecurity());
        viewHolder.mScore.setText(mArrayList.get(i).getScore());
        viewHolder.mFine.setText(mArrayList.get(i).getFine());
        viewHolder.mSalary.setText(mArrayList.get(i).getSalary());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mName, mAdvance, mSecurity, mScore, mFine, mSalary;

        public ViewHolder (View view) {
            super(view);
            mName = view.findViewById(R.id.list_item_salary_cal_name);
            mAdvance = view.findViewById(R.id.list_item_salary_cal_advance);
            mSecurity = view.findViewById(R.id.list_item_salary_cal_security);
            mScore = view.findViewById(R.id.list_item_salary_cal_score);
            mFine = view.findViewById(R.id.list_item_salary_cal_fine);
            mSalary = view.findViewById(R.id.list_item_salary_cal_salary);
        }
    }

    /**
     * Swaps the list by reference and redraws all rows; later changes to the passed list show only
     * after another notify.
     */
    public void filterList(ArrayList<SalaryCalModel> mArrayList) {
        this.mArrayList = mArrayList;
        notifyDataSetChanged();
    }
}
