/*
 * Lists staff registrations, one row per StaffModel with name, mobile, address, registration date
 * and form fee. Two row views react to taps: the mobile number opens the phone dialer with that
 * number filled in, and the show-details text opens MyProfileActivity for that staff member. The
 * profile launch carries the staff id, branch id and a marker extra so the profile screen can tell
 * it was reached from this list.
 */
package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.activities.MyProfileActivity;
import com.lornelia.dsrapp.rdpl.model.StaffModel;

import java.util.ArrayList;

public class RegistrationDetailsAdapter extends RecyclerView.Adapter<RegistrationDetailsAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<StaffModel> mArrayList;
    String id, name;

    public RegistrationDetailsAdapter(Context mContext, ArrayList<StaffModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.list_item_new_registration, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (final ViewHolder viewHolder, final int position) {

        viewHolder.mStaffName.setText(mArrayList.get(position).getStaffName());
        viewHolder.mStaffMobile.setText(mArrayList.get(position).getStaffMobile());
        viewHolder.mStaffAdd.setText(mArrayList.get(position).getStaffAdd());
        viewHolder.mStaffRegDate.setText(mArrayList.get(position).getStaffRegDate());
        viewHolder.mStaffFormFee.setText(mArrayList.get(position).getStaffFormFee());

        // Call on onClick
        viewHolder.mStaffMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number back from the view rather than the model, so the dialer gets
                // exactly the text bound above.
                String number = viewHolder.mStaffMobile.getText().toString();
                // ACTION_DIAL only opens the dialer with the number filled in and the user still
                // places the call, so no call permission is needed; Uri.fromParts escapes the
                // number into a tel URI.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                mContext.startActivity(callIntent);
            }
        });

        viewHolder.mShowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so the ids come from whichever
                // item sat at that position at bind time.
                String staffId = mArrayList.get(position).getStaffId();
                String branchId = mArrayList.get(position).getStaffBranchId();
                Intent intent = new Intent(mContext, MyProfileActivity.class);
                intent.putExtra("staffId",staffId);
                intent.putExtra("branchId",branchId);
                // The marker's value repeats its key, so the receiver can test either the key's
                // presence or its value.
                intent.putExtra("fromManagerRegDetails","fromManagerRegDetails");
                mContext.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mStaffName, mStaffMobile, mStaffAdd, mStaffRegDate, mStaffFormFee, mShowDetails;

        public ViewHolder (View view) {
            super(view);
            // Replaces the constructor context with the row's own context, which both click
            // handlers then use to start activities.
            mContext = view.getContext();
            mStaffName = view.findViewById(R.id.txt_staff_name);
            mStaffMobile = view.findViewById(R.id.txt_contact);
            mStaffAdd = view.findViewById(R.id.txt_address);
            mStaffRegDate = view.findViewById(R.id.txt_reg_date);
            mStaffFormFee = view.findViewById(R.id.txt_form_fee);
            mShowDetails = view.findViewById(R.id.tv_show_details);
        }
    }
}
