/*
 * Shows RDPL detail entries, each row with code, date, customer name, address, contact, package
 * and package points, plus an edit button. The edit button changes no data in the app: it opens an
 * alert pointing the user to the web site, whose one button only closes it. mContext is shared by
 * all rows and is reset by every ViewHolder from its item view, so the alert is built on the
 * context of the most recently created row.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.model.RDPLDisplayDetailModel;

import java.util.ArrayList;

public class RDPLDetailAdapter extends RecyclerView.Adapter<RDPLDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Package-private and held by reference; it must not be null because getItemCount calls size
     * on it.
     */
    ArrayList<RDPLDisplayDetailModel> mArrayList;

    public RDPLDetailAdapter(Context mContext, ArrayList<RDPLDisplayDetailModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_item_rdpl_detail, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int i) {
        // Values go to setText without label text, unlike the adapters that prefix each field.
        viewHolder.mCode.setText(mArrayList.get(i).getCode());
        viewHolder.mDate.setText(mArrayList.get(i).getDate());
        viewHolder.mName.setText(mArrayList.get(i).getCustName());
        viewHolder.mAddress.setText(mArrayList.get(i).getAddress());
        viewHolder.mContact.setText(mArrayList.get(i).getContact());
        viewHolder.pkg.setText(mArrayList.get(i).getPkg());
        viewHolder.pkgPoint.setText(mArrayList.get(i).getPkgPoint());

        // Each bind sets a new listener, replacing the one from the row's previous item; it
        // ignores the position because every row shows the same alert.
        viewHolder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBox();
            }
        });
    }

    /**
     * Builds and shows a fresh dialog on each tap from mContext, which has to be a context able to
     * host a window, such as the activity holding the RecyclerView.
     */
    private void dialogBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Edit Request");
        builder.setMessage("Please login to Northwind Traders web site 'www.northwind.example' to complete this action.");
        // The empty handler still closes the dialog, since AlertDialog buttons dismiss it after
        // their listener runs.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mCode, mDate, mName, mAddress, mContact, pkg, pkgPoint;
        ImageButton mEdit;

        public ViewHolder(View view) {
            super(view);
            // Overwrites the adapter's context with the item view's context, so the constructor
            // argument is replaced as soon as the first holder is created.
            mContext = view.getContext();
            mCode = view.findViewById(R.id.list_item_display_rdpl_code);
            mDate = view.findViewById(R.id.list_item_display_rdpl_date);
            mName = view.findViewById(R.id.list_item_display_rdpl_cust_name);
            mAddress = view.findViewById(R.id.list_item_display_rdpl_address);
            mContact = view.findViewById(R.id.list_item_display_rdpl_contact);
            pkg = view.findViewById(R.id.list_item_display_rdpl_package);
            pkgPoint = view.findViewById(R.id.list_item_display_rdpl_pkg_point);
            mEdit = view.findViewById(R.id.img_btn_edit);
        }
    }
}
