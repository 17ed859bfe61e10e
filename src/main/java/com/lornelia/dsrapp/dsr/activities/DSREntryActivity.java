/*
 * Collects one daily sales-report entry for the signed-in staff member and posts it to the web
 * service. onCreate fills the staff and branch labels from SharedPrefManager and sets today's
 * date. initialise binds the views and starts getProduct, whose response fills the product spinner
 * and records the chosen product's ID. The save button checks that a product is chosen and that
 * every numeric field is non-empty, then getDSREntry sends all values as form parameters. getDate
 * lets the user pick another date, which replaces currentDate, and a save the server does not
 * refuse moves control to DSRListActivity.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;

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

public class DSREntryActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context without
     * qualifying this.
     */
    private DSREntryActivity mContext;

    Toolbar mToolbar;
    TextView mTxtBranchName, mTxtStaffName, mTxtDate;
    /**
     * productId stays null until the spinner reports a selection, and the save handler uses that
     * null to detect that no product was chosen; prdId and prdName only hold the last product
     * parsed.
     */
    String staffId, branchId, prdId, prdName, staffName, branchName, productId, currentDate;
    /**
     * Spinner labels, added in the same order as the JSON array returned by getProduct, so a
     * spinner position also indexes that array.
     */
    ArrayList<String> mProductNameList = new ArrayList<>();
    Spinner mSpinner;
    Button mBtnSave;
    EditText mEdtAdvance, mEdtSecurity, mEdtScore, mEdtFine, mEdtBonus;
    /**
     * Text copied from the edit fields when save is pressed; getDSREntry's getParams reads these
     * strings, not the views.
     */
    String advance, security, score, fine, bonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsrentry);
        mContext = this;

        /* INITIALISE */
        initialise();
        // The IDs read here are later sent as staffID, UserID and BranchID by getDSREntry, while
        // the names only fill the two labels.
        staffName = SharedPrefManager.getmInstance(mContext).getStaffName();
        branchName = SharedPrefManager.getmInstance(mContext).getBranchName();
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        branchId = SharedPrefManager.getmInstance(mContext).getBranchId();
        mTxtBranchName.setText(branchName);
        mTxtStaffName.setText(staffName);

        /* TOOLBAR SETTING */
        mToolbar.setTitle("DSR Entry");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation starts the dashboard with NEW_TASK and CLEAR_TASK, so the
                // activities of the current task, this one included, are removed rather than left
                // on the back stack.
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        /* ADD MENU */
        mToolbar.inflateMenu(R.menu.menu_add_list);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any item of the inflated menu opens the list screen; the item itself is not
                // inspected.
                Intent intent = new Intent(mContext, DSRListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                return true;
            }
        });

        /* CURRENT DATE SET */
        Calendar c = Calendar.getInstance();
        // currentDate is sent unchanged as the Date parameter, so this dd/MM/yyyy form matches
        // what getDate writes after a pick.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        currentDate = format.format(c.getTime());
        mTxtDate.setText(currentDate);
        // Tapping the date label opens the picker; the label and currentDate keep today's date
        // until a date is set there.
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDate();
            }
        });
    }

    private void initialise() {
        mToolbar = findViewById(R.id.toolbar);
        mTxtBranchName = findViewById(R.id.txt_branchId);
        mTxtStaffName = findViewById(R.id.txt_staffId);
        mTxtDate = findViewById(R.id.score_date);
        mSpinner = findViewById(R.id.spinner_product);
        mEdtAdvance = findViewById(R.id.edt_advance_dsr_entry);
        mEdtSecurity = findViewById(R.id.edt_security_dsr_entry);
        mEdtScore = findViewById(R.id.edt_score_dsr_entry);
        mEdtFine = findViewById(R.id.edt_fine_dsr_entry);
        mEdtBonus = findViewById(R.id.edt_bonus_dsr_entry);
        mBtnSave = findViewById(R.id.btn_dsr_save);
        // The product request is asynchronous, so a save pressed before its response arrives finds
        // productId still null and is refused with a toast.
        getProduct();

        //  DSR ENTRY

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advance = mEdtAdvance.getText().toString();
                security = mEdtSecurity.getText().toString();
                score = mEdtScore.getText().toString();
                bonus = mEdtBonus.getText().toString();
                fine = mEdtFine.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so one toast appears
                // per press; only emptiness is checked, so a lone space passes.
                if (productId == null) {
                    Toast.makeText(mContext, "Select product.", Toast.LENGTH_SHORT).show();
                } else if (advance.equals("")) {
                    Toast.makeText(mContext, "Enter Advance", Toast.LENGTH_SHORT).show();
                } else if (security.equals("")) {
                    Toast.makeText(mContext, "Enter security.", Toast.LENGTH_SHORT).show();
                } else if (score.equals("")) {
                    Toast.makeText(mContext, "Enter score.", Toast.LENGTH_SHORT).show();
                } else if (bonus.equals("")) {
                    Toast.makeText(mContext, "Enter bonus.", Toast.LENGTH_SHORT).show();
                } else if (fine.equals("")) {
                    Toast.makeText(mContext, "Enter fine.", Toast.LENGTH_SHORT).show();
                } else {
                    getDSREntry();
                }
            }
        });
    }

    /* Get Product List */
    private void getProduct() {
        // Each call builds a new request queue and POSTs with no parameters; the retry policy
        // gives a 10000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        final String url = "https://www.dsrserver.example/webservice.asmx/" + "getProduct";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is reported as a connection problem and a literal [] as no
                        // records; anything else is parsed as a JSON array of objects with ID and
                        // ProductName keys.
                        if (response.equals("")) {
                            Toast.makeText(DSREntryActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("[]")) {
                            Toast.makeText(DSREntryActivity.this, "There is no record.", Toast.LENGTH_SHORT).show();
                        } else if (!response.isEmpty()) {
                            try {
                                final JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    prdId = jsonObject.getString("ID");
                                    prdName = jsonObject.getString("ProductName");
                                    // Names are appended to mProductNameList rather than replacing
                                    // its contents.
                                    mProductNameList.add(prdName);
                                }
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(DSREntryActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item, mProductNameList);
                                mSpinner.setAdapter(dataAdapter);
                                // The listener keeps the parsed array and maps the selected
                                // position back to its ID: choosing the third name reads the ID of
                                // array element 2.
                                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            productId = jsonArray.getJSONObject(position).getString("ID");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            } catch (JSONException e) {
                                // A malformed element or missing key ends parsing here; names
                                // added before the failure stay in the list, but no adapter is
                                // set, so the spinner shows nothing.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /* Data Insert into DSR Entry */
    private void getDSREntry() {
        // The body is compared with the literal [0] to detect a refused save; any other body,
        // including an empty one, counts as success and opens the list in a fresh task.
        final String url = "https://www.dsrserver.example/webservice.asmx/" + "DSREntry";
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("[0]")) {
                            Toast.makeText(DSREntryActivity.this, "Not saved...", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(mContext, DSRListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error only shows a toast; the form stays filled, so
                        // the user can press save again.
                        Toast.makeText(DSREntryActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls this when it encodes the POST body, so it reads the values captured by
            // the last save press; the score field goes out as Qty, and staffId is sent twice, as
            // staffID and UserID.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Date", currentDate);
                params.put("staffID", staffId);
                params.put("ProductID", productId);
                params.put("BranchID", branchId);
                params.put("Qty", score);
                params.put("Advance", advance);
                params.put("Bonus", bonus);
                params.put("UserID", staffId);
                params.put("Security", security);
                params.put("Fine", fine);
                return params;
            }
        };
        // Same timeout and retry settings as the product request: 10000 ms initial timeout,
        // default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /* Date Method */
    private void getDate() {
        // Adding zero days leaves mindate at the current moment, which becomes the earliest date
        // the picker allows.
        Calendar mindate = Calendar.getInstance();
        mindate.add(Calendar.DATE, 0);
        final Date min = mindate.getTime();
        int curyear;
        int curdate;
        int curmonth;
        Calendar c = Calendar.getInstance();
        curyear = c.get(Calendar.YEAR);
        curmonth = c.get(Calendar.MONTH);
        curdate = c.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's year, month and day; Calendar and DatePicker both count
        // months from zero, so curmonth passes through unchanged.
        DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (dayOfMonth < 10) {
                    dayOfMonth = Integer.parseInt("0" + dayOfMonth);
                } else if (monthOfYear < 10) {
                    monthOfYear = Integer.parseInt("0" + monthOfYear);
                }

                // monthOfYear is zero-based, so 1 is added: day 5 with monthOfYear 2 gives 5/3/
                // plus the year, which the d/M/yyyy parser accepts and the dd/MM/yyyy formatter
                // turns into 05/03/ plus the year.
                String mm = (monthOfYear + 1) + "";
                String dd = dayOfMonth + "";
                String yy = year + "";
                String date = dd + "/" + mm + "/" + yy;
                SimpleDateFormat in = new SimpleDateFormat("d/M/yyyy");
                Date parsedDate = null;
                try {
                    parsedDate = in.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy");
                String outStr = out.format(parsedDate);
                mTxtDate.setText(outStr);
                // Storing the formatted text in currentDate makes it the Date parameter of the
                // next save.
                currentDate = outStr;
            }
        }, curyear, curmonth, curdate);
        dp.show();
        dp.getDatePicker().setMinDate(min.getTime());
        // This second call replaces the first limit: subtracting the remainder modulo 86,400,000
        // ms moves the limit back to the latest multiple of one day since the epoch, that is, the
        // UTC midnight at or before now, so earlier parts of the day become selectable.
        dp.getDatePicker().setMinDate(min.getTime() - min.getTime() % (24 * 60 * 60 * 1000));
    }
}
