/*
 * Shows a detail screen with a fixed toolbar title and a back-arrow icon. Tapping the arrow does
 * not simply finish this screen; it starts DSRDetails, so navigation goes to that screen
 * explicitly.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lornelia.dsrapp.R;

public class DSRInDetail extends AppCompatActivity {

    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsrin_detail);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("DSR In Detail");

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(DSRInDetail.this, DSRDetails.class);
                // With CLEAR_TOP, if DSRDetails is already in the task, the activities above it,
                // this one included, are closed instead of a new copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
