/*
 * Shows a branch's staff salary rows and lets the user narrow them by name. onCreate reads
 * branchID from the "Branch" preferences, wires the toolbar (back to DashBoard, menu to DSREntry),
 * the search field and two date fields, then calls getStaffSalaryCalList. That method POSTs
 * BranchID through Volley and fills mArrayList and the SalaryCalculationAdapter. Typing in
 * edtSearch calls filter, which passes a case-insensitive name subset to the adapter while
 * mArrayList keeps the full set. Clicking either date field opens a DatePickerDialog that writes
 * the chosen date into that field as dd/MM/yyyy text.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.SalaryCalculationAdapter;
import com.lornelia.dsrapp.rdpl.database.DBHelper;
import com.lornelia.dsrapp.rdpl.model.SalaryCalModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalaryCalculationShow extends AppCompatActivity {

    Toolbar mToolbar;
    /**
     * These TextViews act as buttons: a click opens a date picker and the picked date replaces
     * their text.
     */
    TextView mFromDate,mToDate;
    Spinner mSpinner;
    Button mButtonSearch;
    String id;

    EditText edtSearch;
    RecyclerView mRecyclerView;
    SalaryCalculationAdapter mAdapter;
    /**
     * Stays the complete, unfiltered result set. filter always reads from here, so clearing the
     * search brings every row back.
     */
    ArrayList<SalaryCalModel> mArrayList = new ArrayList<>();
    ArrayList<String> mArrayListStaff = new ArrayList<>();
    String roleId = "0";

    DBHelper mHelper;
    String branchID,fromDate,toDate;
    int i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_calculation_show);
        SharedPreferences prefs = getSharedPreferences("Branch", MODE_PRIVATE);
        branchID = prefs.getString("branchID", "");
        // The helper is opened with this activity as its context.
        mHelper = new DBHelper(this);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Salary Calculation");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SalaryCalculationShow.this, DashBoard.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


        // The menu's add_dsr_entry item is the only action handled and opens DSREntry.
        mToolbar.inflateMenu(R.menu.men_add_dsr_entry);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.add_dsr_entry){
                    Intent i = new Intent(SalaryCalculationShow.this,DSREntry.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                // Every item click is reported as handled, whichever item it was.
                return true;
            }
        });
        mFromDate = findViewById(R.id.salary_cal_from_date);
        mToDate = findViewById(R.id.salary_cal_to_date);
        mButtonSearch = findViewById(R.id.btn_salary_cal_search);
        mRecyclerView = findViewById(R.id.recycler_salary_calculation);
        edtSearch = findViewById(R.id.edt_search);
        // The layout manager is in place before the response callback sets the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mSpinner = findViewById(R.id.spin_salary_calculation_staff);


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions. An empty string matches every row
                // because contains("") is true, which restores the full list.
                filter(s.toString());
            }
        });

        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getFromDate();
            }
        });

        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getToDate();
            }
        });

        getStaffSalaryCalList();
    }

    /**
     * Lowercases both the row name and the query, then keeps rows whose name contains the query
     * anywhere. For example, the query "bc" matches a name "ABCD". Matching rows keep their order
     * from mArrayList.
     */
    private void filter(String text){
        ArrayList<SalaryCalModel> filterList = new ArrayList<>();
        if(mAdapter != null) {
            for (SalaryCalModel model : mArrayList) {
                if (model.getName().toLowerCase().contains(text.toLowerCase())) {
                    filterList.add(model);
                }
            }
            // mAdapter is null until the response handler shows rows; a row it cannot read leaves it null.
            mAdapter.filterList(filterList);
        }
    }


    /**
     * POSTs BranchID and expects a JSON array of salary rows. The key "Qty" is stored in quantity.
     * Rows are appended to mArrayList and never cleared. Network errors produce no message.
     */
    private void getStaffSalaryCalList(){
        String URl = "https://www.service.example/WebService.asmx/"+"StaffSalaryListBranchWise";
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(SalaryCalculationShow.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Two cases show "No record..": an empty body and the exact text "[]". A body such
                // as "[ ]" with whitespace parses as an empty array and shows neither rows nor a
                // toast.
                if (!response.isEmpty()) {
                    if(!response.equals("[]")) {
                        try {
                            // A missing key in any row throws JSONException. Rows before it stay
                            // in mArrayList but no adapter is attached, so nothing is shown.
                            JSONArray array = new JSONArray(response.toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String staffName = jsonObject.getString("StaffName");
                                String advance = jsonObject.getString("Advance");
                                String security = jsonObject.getString("Security");
                                String quantity = jsonObject.getString("Qty");
                                String bonus = jsonObject.getString("Bonus");
                                String fine = jsonObject.getString("Fine");
                                String salary = jsonObject.getString("Salary");

                                // The arguments are positional strings, so their order must match
                                // SalaryCalModel's constructor: name, advance, security, quantity,
                                // bonus, fine, salary.
                                SalaryCalModel salaryCalModel = new SalaryCalModel(staffName, advance,
                                        security, quantity, bonus, fine, salary);
                                mArrayList.add(salaryCalModel);
                            }
                            // An adapter is only built once at least one row exists. Until then
                            // filter does nothing, because mAdapter is still null.
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new SalaryCalculationAdapter(getApplicationContext(), mArrayList);
                                mRecyclerView.setAdapter(mAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(SalaryCalculationShow.this, "No record..", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(SalaryCalculationShow.this, "No record..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // No progress dialog is shown by this class, so the empty error handler leaves the
            // screen exactly as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // For a POST StringRequest, Volley form-encodes this map as the body, so BranchID is
            // sent as a form field.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchID);
                return params;
            }
        };
        // Volley grows the timeout on each retry by current × multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With the retry policy above, the first attempt waits 10000 ms and the single default
        // retry waits 20000 ms before the error listener runs.
        requestQueue.add(stringRequest);
    }

     /**
      * Opens a picker preset to today, and on confirmation writes the picked date into mToDate.
      * getFromDate mirrors this for mFromDate, so a format change must be made in both.
      */
     private void getToDate(){
         Calendar mInitTime = Calendar.getInstance();
         mInitTime.add(Calendar.DATE, 0);
         Date todayDate = mInitTime.getTime();
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         // Calendar.MONTH is zero-based, which is the month form DatePickerDialog expects, so no
         // adjustment is needed here.
         int currentMonth = calendar.get(Calendar.MONTH);
         int currentDay = calendar.get(Calendar.DAY_OF_MONTH);


         DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
             @Override
             public void onDateSet(DatePicker view, int year, int month, int day) {
                 // Leading zeros in the shown date come from the dd/MM/yyyy output format
                 int newDay = 0,newMonth = 0;
                 if(day < 10){
                     newDay = day;
                     String tempDay = "0";
                     tempDay = tempDay+newDay;
                     newDay = Integer.parseInt(tempDay);
                 }else if(month < 10){
                     newMonth = month;
                     String tempMonth = "0";
                     tempMonth = tempMonth+newMonth;
                     newMonth = Integer.parseInt(tempMonth);
                 }

                 // DatePickerDialog reports months zero-based, so one is added before building the
                 // text. For example, day 5 and month index 2 give "5/3/" plus the year, which is
                 // later formatted as "05/03/" plus the year.
                 month = month+1;
                 String mDate =  day + "/" + month + "/" + year;

                 // The picker only offers real calendar dates, so this single-digit pattern parses
                 // the built text. Both formatters use the default locale and time zone, so the
                 // day does not shift between parse and format.
                 SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                 Date dateObj = null;
                 try {
                     dateObj = sdf.parse(mDate);
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }

                 String newDate = new SimpleDateFormat("dd/MM/yyyy").format(dateObj);

                 // Replaces the field's text with the formatted date.
                 mToDate.setText(newDate);
             }
         }, currentYear, currentMonth, currentDay);
         d.show();
     }

     /**
      * Same flow as getToDate, but the result goes to mFromDate.
      */
     private void getFromDate(){
         Calendar mInitTime = Calendar.getInstance();
         mInitTime.add(Calendar.DATE, 0);
         Date todayDate = mInitTime.getTime();
         Calendar calendar = Calendar.getInstance();
         int currentYear = calendar.get(Calendar.YEAR);
         int currentMonth = calendar.get(Calendar.MONTH);
         int currentDay = calendar.get(Calendar.DAY_OF_MONTH);


         DatePickerDialog d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
             @Override
             public void onDateSet(DatePicker view, int year, int month, int day) {
                 // Leading zeros in the shown date come from the dd/MM/yyyy output format
                 int newDay = 0,newMonth = 0;
                 if(day < 10){
                     newDay = day;
                     String tempDay = "0";
                     tempDay = tempDay+newDay;
                     newDay = Integer.parseInt(tempDay);
                 }else if(month < 10){
                     newMonth = month;
                     String tempMonth = "0";
                     tempMonth = tempMonth+newMonth;
                     newMonth = Integer.parseInt(tempMonth);
                 }

                 // The zero-based picker month is turned into a calendar month, as in getToDate.
                 month = month+1;
                 String mDate =  day + "/" + month + "/" + year;

                 SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                 Date dateObj = null;
                 try {
                     dateObj = sdf.parse(mDate);
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }

                 String newDate = new SimpleDateFormat("dd/MM/yyyy").format(dateObj);

                 // Replaces the field's text with the formatted date.
                 mFromDate.setText(newDate);
             }
         }, currentYear, currentMonth, currentDay);
         d.show();
     }

}
