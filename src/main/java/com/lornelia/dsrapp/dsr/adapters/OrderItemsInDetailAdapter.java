/*
 * Lists ordered products with their name, quantity, unit amount, a "( qty * amount )" breakdown
 * and the line total. Each bind also sends the whole item list as a local broadcast with action
 * "GettingTotalAmount" and extra "amountArrayList", so a receiver registered with
 * LocalBroadcastManager can work out the order total. Product images load with Picasso and bypass
 * its caches, with a bundled drawable used when the image string is empty, and the row's progress
 * bar hides once a load succeeds.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.model.OrderItemsInDetailModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderItemsInDetailAdapter extends RecyclerView.Adapter<OrderItemsInDetailAdapter.ViewHolder> {

    private ArrayList<OrderItemsInDetailModel> modelArrayList = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the caller's list reference; mContext is needed for the LocalBroadcastManager lookup.
     */
    public OrderItemsInDetailAdapter(ArrayList<OrderItemsInDetailModel> modelArrayList, Context context) {
        this.modelArrayList = modelArrayList;
        mContext = context;
    }

    @NonNull
    @Override
    public OrderItemsInDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item_view, parent, false);
        return new OrderItemsInDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderItemsInDetailAdapter.ViewHolder holder, int position) {

        holder.tvProductName.setText(modelArrayList.get(position).getProductName());
        holder.tvQuantity.setText("Qty - " + modelArrayList.get(position).getQty());

        String amount = modelArrayList.get(position).getAmount();
        String qty = modelArrayList.get(position).getQty();

        // amount and qty must be decimal integer strings, or parseInt throws NumberFormatException
        // and the bind fails. Example: amount "120" and qty "3" give totalAmount "360" and the
        // breakdown "( 3 * 120 )". A product beyond int range wraps around.
        int amt = Integer.parseInt(amount);
        int quantity = Integer.parseInt(qty);
        String totalAmount = String.valueOf(amt * quantity);

        holder.tvAmountCalculation.setText(amount);
        holder.tvCalculation.setText("( " + qty + " * " + amount + " )");
        holder.tvTotalAmount.setText(totalAmount);

        // Broadcast the list for the final amount calculation
        Intent intent = new Intent("GettingTotalAmount");
        // This is sent on every bind, so a receiver gets the same full list again each time a row
        // scrolls into view. Summing the whole list per broadcast gives a stable total, while
        // adding per broadcast would count items repeatedly.
        intent.putExtra("amountArrayList", modelArrayList);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);


        // image1 must be non-null, since equals is called on it below.
        String image1 = modelArrayList.get(position).getImage1();

        if (!image1.equals("")) {
                Picasso.get().load(image1).
                        fit().
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivProductImage, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Only a successful load hides the progress bar; onError leaves it
                        // showing.
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

        }else {
            Picasso.get().load(R.drawable.ayurchetna_aloe_tulsi_juice).
                    fit().
                    memoryPolicy(MemoryPolicy.NO_CACHE).
                    networkPolicy(NetworkPolicy.NO_CACHE).into(holder.ivProductImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });

        }


    }
    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    /**
     * Caches the row's five TextViews, image and progress bar, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvProductName, tvQuantity, tvTotalAmount, tvAmountCalculation, tvCalculation;
        ImageView ivProductImage;
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProductName = itemView.findViewById(R.id.tv_product_name_order_list);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            tvTotalAmount = itemView.findViewById(R.id.tv_total_amt);
            ivProductImage = itemView.findViewById(R.id.iv_product_image);
            tvAmountCalculation = itemView.findViewById(R.id.tv_total_amt_calculation);
            tvCalculation = itemView.findViewById(R.id.tv_total_amt_calculation_1);
            progressBar = itemView.findViewById(R.id.progressbar);
        }
    }

}
