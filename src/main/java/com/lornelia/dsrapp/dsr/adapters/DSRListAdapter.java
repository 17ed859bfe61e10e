/*
 * Displays a read-only list of DSR entries, each row showing product, advance, security, score,
 * bonus and fine with a text label. The adapter only binds model values to six TextViews; it has
 * no click handling or filtering.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.model.DSRListModel;

import java.util.ArrayList;

public class DSRListAdapter extends RecyclerView.Adapter<DSRListAdapter.ViewHolder>  {


    private Context mContext;
    private ArrayList<DSRListModel> modelArrayList;


    public DSRListAdapter(Context mContext, ArrayList<DSRListModel> modelArrayList) {

        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dsr_list_item_view,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each value is joined to its label by string concatenation, so a null value appears as
        // the text "null".
        holder.mTxtProduct.setText("Product : "+modelArrayList.get(position).getProductName());
        holder.mTxtAdvance.setText("Advance : "+modelArrayList.get(position).getAdvance());
        holder.mTxtSecurity.setText("Security : "+modelArrayList.get(position).getSecurity());
        holder.mTxtScore.setText("Score : "+modelArrayList.get(position).getScore());
        holder.mTxtBonus.setText("Bonus : "+modelArrayList.get(position).getBonus());
        holder.mTxtFine.setText("Fine : "+modelArrayList.get(position).getFine());
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor, which is held by
        // reference.
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView mTxtProduct,mTxtAdvance,mTxtSecurity,mTxtScore,mTxtBonus,mTxtFine;

        public ViewHolder(View itemView) {
            super(itemView);

            // The views are looked up once when the holder is created and are rebound on each
            // onBindViewHolder call.
            mTxtProduct = itemView.findViewById(R.id.txt_product_dsr_list_item);
            mTxtAdvance = itemView.findViewById(R.id.txt_advance_dsr_list_item);
            mTxtSecurity = itemView.findViewById(R.id.txt_security_dsr_list_item);
            mTxtScore = itemView.findViewById(R.id.txt_score_dsr_list_item);
            mTxtBonus = itemView.findViewById(R.id.txt_bonus_dsr_list_item);
            mTxtFine = itemView.findViewById(R.id.txt_fine_dsr_list_item);
        }
    }
}
