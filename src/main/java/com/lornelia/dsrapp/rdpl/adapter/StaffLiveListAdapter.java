/*
 * Lists live staff entries by name and mobile and turns a tap into navigation. A tap opens a
 * four-choice dialog. The three map choices start MapForStaffActivity with the matching
 * latitude/longitude pair, the name, the row id and the choice label under "multiLocation".
 * "Customer Location" instead opens StaffsCustomerListActivity with only the row id and the label.
 * A long press goes straight to the map with the current coordinates and no row id or label.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.activities.MapForStaffActivity;
import com.lornelia.dsrapp.rdpl.activities.StaffsCustomerListActivity;
import com.lornelia.dsrapp.rdpl.model.StaffLiveListModel;

import java.util.ArrayList;

public class StaffLiveListAdapter extends RecyclerView.Adapter<StaffLiveListAdapter.ViewHolder> {
    ArrayList<StaffLiveListModel> modelArrayList;
    Context mContext;
    /**
     * Label of the last dialog choice; it is set just before each startActivity and sent as the
     * "multiLocation" extra.
     */
    String UserChosenTask;

    public StaffLiveListAdapter(Context mContext,ArrayList<StaffLiveListModel> modelArrayList) {
        this.mContext=mContext;
        this.modelArrayList=modelArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_live_list_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The "Name : " and "Mobile : " prefixes are part of the displayed text.
        holder.mName.setText("Name : "+modelArrayList.get(position).getName());
        holder.mMobile.setText("Mobile : "+modelArrayList.get(position).getMobile());

        // A new listener is attached on each bind and captures that bind's position; the list
        // entry itself is read only when the user taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Read once per tap, before a choice is made, and shared by all four branches.
               final String rowID = modelArrayList.get(position).getId();
                // The branches below compare against these literals, so renaming an entry here
                // without changing the matching equals makes that choice do nothing.
                final String items[] = {"Login Location", "Logout Location", "Current Location","Customer Location"};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
                builder.setTitle("Choose Location");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // Matched by text rather than index; item 0 is "Login Location".
                        if (items[item].equals("Login Location")) {

                            UserChosenTask = "Login Location";
                            Intent intent = new Intent(mContext, MapForStaffActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              // Coordinates are passed on as strings, without parsing.
                              String lat= modelArrayList.get(position).getLoginLatitude();
                              String lon= modelArrayList.get(position).getLoginLongitude();
                              String name= modelArrayList.get(position).getName();


                            intent.putExtra("lat",lat);
                            intent.putExtra("lon",lon);
                            intent.putExtra("name",name);
                            intent.putExtra("rowID",rowID);
                            intent.putExtra("multiLocation",UserChosenTask);

                            mContext.startActivity(intent);

                        } else if (items[item].equals("Logout Location")) {

                            UserChosenTask = "Logout Location";
                            Intent intent = new Intent(mContext, MapForStaffActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Same extras as the login branch, but taken from the logout
                            // coordinate pair.
                            String lat= modelArrayList.get(position).getLogoutLatitude();
                            String lon= modelArrayList.get(position).getLogoutLongitude();
                            String name= modelArrayList.get(position).getName();


                            intent.putExtra("lat",lat);
                            intent.putExtra("lon",lon);
                            intent.putExtra("name",name);
                            intent.putExtra("rowID",rowID);
                            intent.putExtra("multiLocation",UserChosenTask);

                            mContext.startActivity(intent);

                        } else if (items[item].equals("Current Location")) {

                            UserChosenTask = "Current Location";
                            Intent intent = new Intent(mContext, MapForStaffActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // Current coordinates; this is the same pair the long press uses.
                            String lat= modelArrayList.get(position).getLatitude();
                            String lon= modelArrayList.get(position).getLongitude();
                            String name= modelArrayList.get(position).getName();


                            intent.putExtra("lat",lat);
                            intent.putExtra("lon",lon);
                            intent.putExtra("name",name);
                            intent.putExtra("rowID",rowID);
                            intent.putExtra("multiLocation",UserChosenTask);
                            mContext.startActivity(intent);
                        } else if (items[item].equals("Customer Location")) {
                            UserChosenTask = "Customer Location";
                            // This branch opens the customer list rather than the map and sends no
                            // coordinates or name, only the row id and the label.
                            Intent intent = new Intent(mContext, StaffsCustomerListActivity.class);
                            intent.putExtra("rowID",rowID);
                            intent.putExtra("multiLocation",UserChosenTask);
                            // Uses CLEAR_TOP, unlike the CLEAR_TASK flag added in the three map
                            // branches.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                        }

                    }
                });
                builder.show();
            }
        });

        // Shortcut to the current location that skips the choice dialog.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                String lat= modelArrayList.get(position).getLatitude();
                String lon= modelArrayList.get(position).getLongitude();
                String name= modelArrayList.get(position).getName();


                Intent intent = new Intent(mContext, MapForStaffActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("lat",lat);
                intent.putExtra("lon",lon);
                intent.putExtra("name",name);

                mContext.startActivity(intent);

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }
    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public void filterList(ArrayList<StaffLiveListModel> filterList) {
        // Swaps the list by reference, then redraws every row.
        modelArrayList = filterList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mMobile;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mName=itemView.findViewById(R.id.txt_name_staff_live_list_item);
            mMobile=itemView.findViewById(R.id.txt_mobile_staff_live_lisy_item);




        }
    }
}
