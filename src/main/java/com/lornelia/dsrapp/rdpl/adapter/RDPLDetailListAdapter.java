/*
 * Lists RDPL detail records in dialog-styled rows, one per RDPLDetailListModel, each labeling
 * customer name, date, contact, address, package points, kit and package cost. Holders look up
 * their views once and are refilled by position. filterList replaces the whole backing list so a
 * search field can narrow the rows.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.RDPLDetailListModel;

import java.util.ArrayList;

public class RDPLDetailListAdapter extends RecyclerView.Adapter<RDPLDetailListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The empty initial list is replaced in the constructor, so the argument must not be null or
     * getItemCount will throw.
     */
    private ArrayList<RDPLDetailListModel> modelArrayList = new ArrayList<>();

    public RDPLDetailListAdapter(Context mContext, ArrayList<RDPLDetailListModel>modelArrayList) {
        this.mContext = mContext;
        this.modelArrayList = modelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.dialog_rdpl_list_itemview, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        viewHolder.tvCustomerName.setText("Cust Name: " + modelArrayList.get(i).getCustomerName());
        viewHolder.tvDate.setText("Date: " + modelArrayList.get(i).getDate());
        viewHolder.tvContact.setText("Contact: " + modelArrayList.get(i).getContact());
        viewHolder.tvAddress.setText("Address: " + modelArrayList.get(i).getAddress());
        viewHolder.tvPkgPoints.setText("Pkg Points: " + modelArrayList.get(i).getPackagePoints());
        viewHolder.tvKit.setText("Kit: " + modelArrayList.get(i).getKit());
        // The package cost is written to the view the holder looks up by the product-cost id.
        viewHolder.tvPkgCost.setText("Pkg Cost: " + modelArrayList.get(i).getPackageCost());
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCustomerName, tvDate, tvContact, tvAddress, tvPkgPoints, tvKit, tvPkgCost;

        public ViewHolder(View view) {
            super(view);
            tvCustomerName = view.findViewById(R.id.tv_custName_rdpl_detail_list);
            tvDate = view.findViewById(R.id.tv_date_rdpl_detail_list);
            tvContact = view.findViewById(R.id.tv_contact_rdpl_detail_list);
            tvAddress = view.findViewById(R.id.tv_address_rdpl_detail_list);
            tvPkgPoints = view.findViewById(R.id.tv_package_points_rdpl_detail_list);
            tvKit = view.findViewById(R.id.tv_kit_rdpl_detail_list);
            tvPkgCost = view.findViewById(R.id.tv_product_cost_rdpl_detail_list);
        }
    }

    /**
     * Takes the new list by reference and redraws every row; an empty list leaves the RecyclerView
     * blank because getItemCount returns zero.
     */
    public void filterList(ArrayList<RDPLDetailListModel> modelArrayList) {
        this.modelArrayList = modelArrayList;
        notifyDataSetChanged();
    }
}
