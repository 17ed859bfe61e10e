/*
 * Displays bank deposit records in a RecyclerView, filling each row's code, bank, branch, date and
 * amount from the model at that position. Every row's edit button opens the same information-only
 * dialog. That dialog carries no data from the row. The constructor's list is held by reference,
 * so the row count tracks whatever that list holds.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.BankDepositModel;

import java.util.ArrayList;

public class BankDepositAdapter extends RecyclerView.Adapter<BankDepositAdapter.ViewHolder> {

    /**
     * Each ViewHolder constructor overwrites this with its item view's context, so dialogBox
     * builds on the context of the most recently created row rather than only the one passed to
     * the adapter.
     */
    private Context mContext;
    private ArrayList<BankDepositModel> mArrayList;

    public BankDepositAdapter(Context context, ArrayList<BankDepositModel> arrayList){
        this.mContext = context;
        this.mArrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_bank_deposit, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.mCode.setText(mArrayList.get(i).getCode());
            viewHolder.mBankName.setText(mArrayList.get(i).getBankName());
            viewHolder.mBranch.setText(mArrayList.get(i).getBranchName());
            viewHolder.mDate.setText(mArrayList.get(i).getDate());
            viewHolder.mAmount.setText(mArrayList.get(i).getAmount());

            // A new listener replaces the previous one on every bind. The handler uses no
            // position, so every row opens an identical dialog.
            viewHolder.mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBox();
                }
            });
    }

    private void dialogBox(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Edit Request");
        builder.setMessage("Please login to Acme Corp web site 'www.acme-corp.example' to complete this action.");
        // The OK handler does nothing, because AlertDialog dismisses itself when one of its
        // buttons is pressed.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the held list, so changes to that list show up only after
        // the adapter is notified.
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView mCode, mDate, mBankName, mBranch, mAmount;
        private ImageButton mImageButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();

            mCode = itemView.findViewById(R.id.list_code);
            mDate = itemView.findViewById(R.id.list_bank_date);
            mBankName = itemView.findViewById(R.id.list_bank_name);
            mBranch = itemView.findViewById(R.id.list_bank_branch);
            mAmount = itemView.findViewById(R.id.list_bank_amount);
            mImageButton = itemView.findViewById(R.id.img_edit);

        }
    }
}
