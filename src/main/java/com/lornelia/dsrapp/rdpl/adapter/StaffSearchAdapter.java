package com.lornelia.dsrapp.rdpl.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lornelia.dsrapp.R;

import java.util.List;

/**
 * Staff suggestions ("Name_ID") for the staff search box, one search_staff_name row each.
 */
public class StaffSearchAdapter extends ArrayAdapter<String> {

    public StaffSearchAdapter(Context context, List<String> staff) {
        super(context, R.layout.search_staff_name, staff);
    }
}
