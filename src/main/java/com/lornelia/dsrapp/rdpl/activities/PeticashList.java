/*
 * Sets up the petty cash report screen: a toolbar whose back arrow returns to DashBoard, and a
 * vertically scrolling RecyclerView with a linear layout manager.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lornelia.dsrapp.R;

public class PeticashList extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peticash_list);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("PetiCash Report");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PeticashList.this,DashBoard.class);
                // CLEAR_TOP finishes the activities above an existing DashBoard instead of
                // stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view_peticash);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));


    }
}
