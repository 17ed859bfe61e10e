/*
 * Runs a screen for creating or updating one DSR record for a staff member and sends it to a web
 * service through Volley. The "val" intent extra selects the mode. In create mode, onCreate loads
 * the staff and product lists, and picking a staff member triggers a salary lookup that may lock
 * some fields. Save then validates the form and posts a new entry. In update mode, the form is
 * prefilled from intent extras, staff, product and date are locked, and Save asks for confirmation
 * before posting the update. Save's click handler copies the form into fields, and the request
 * bodies built later by Volley read those fields.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import com.lornelia.dsrapp.rdpl.adapter.StaffSearchAdapter;
import com.lornelia.dsrapp.rdpl.utils.Utility;
import com.technowingsolution.rdpl.Constant;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form values, ids and mode flags are kept in fields because the anonymous listeners and the
 * Volley getParams overrides read them after onCreate has returned.
 */
public class DSREntry extends AppCompatActivity {
    private static final String TAG = DSREntry.class.getSimpleName();
    Button mSave, mEditDSR;
    RecyclerView mRecyclerView;
    TextView mScoreDate;
    /**
     * A non-null value means update mode and a null value means create mode; onCreate checks it
     * three times to set the title, the prefilled values and the locked views.
     */
    String update;
    Toolbar mToolbar;
    /**
     * userId and branchID come from shared preferences, with an empty string when they were never
     * stored; the other values come from intent extras and matter only in update mode.
     */
    String userId, branchID, nameIntent, dateIntent, prod, adv, secu, scoreIntent, bonusIntent, fineIntent, saleIdIntent;
    Spinner mSpinProduct;
    TextView tvStaffSalary;
    AutoCompleteTextView mSpinStaff;
    EditText edtAdvance, edtSecurity, edtScore, edtBonus, edtFine;
    private DSREntry mContext;
    /**
     * Stays null until an item is picked from the staff suggestions; saveDSREntry refuses to
     * insert while it is null.
     */
    String spinStaffId = null;

    /**
     * Filled from the form on each Save click, before either request is queued, so the request
     * body carries the values shown at the moment of the click.
     */
    String advance, security, score, bonus, fine, date;
    /**
     * Each entry has the form "Name_ID", so the staff id can be recovered from the chosen
     * suggestion text.
     */
    ArrayList<String> mStaffList = new ArrayList<String>();
    /**
     * Names are added in the same order as the product JSON array, so spinner position i matches
     * array index i.
     */
    ArrayList<String> mProductNameList = new ArrayList<String>();
    String prdName, prdId, staffId, staffName;
    Constant.TransitionType type;
    /**
     * Set only by the product spinner's selection listener, and sent as ProductID by
     * insertDSREntry.
     */
    String productId = null;
    StaffSearchAdapter mAdapter;
    String strDashIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //FEATURE TO BE CALL BEFORE SETTING DATA VIEW TO TRANSLATE TRANSACTIONS
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dsrentry_rdpl);
        mContext = DSREntry.this;

        update = getIntent().getStringExtra("val");

        // Null when the extra is absent, and initAnimation then leaves the default window
        // transitions in place.
        type = (Constant.TransitionType) getIntent().getSerializableExtra("anim_type");
        initAnimation();

        // The enter transition is not allowed to overlap the exit transition of the previous
        // screen, on API levels above 21 only.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setAllowEnterTransitionOverlap(false);
        }

        mToolbar = findViewById(R.id.toolbar);

        if (update != null) {
            mToolbar.setTitle("Update DSR Entry");
        } else {
            mToolbar.setTitle("DSR Entry");
        }

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        // Navigation goes to SalaryCalculationShow with CLEAR_TOP, so if that screen is already in
        // the back stack, every activity above it is finished.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DSREntry.this, SalaryCalculationShow.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        //END TOOLBAR*********************************


        SharedPreferences sharedPreferences = getSharedPreferences("UserId", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        SharedPreferences branchPreferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = branchPreferences.getString("branchID", "");

        getIntent().getStringExtra("val");
        nameIntent = getIntent().getStringExtra("name");
        prod = getIntent().getStringExtra("product");
        adv = getIntent().getStringExtra("advance");
        secu = getIntent().getStringExtra("security");
        scoreIntent = getIntent().getStringExtra("score");
        bonusIntent = getIntent().getStringExtra("bonus");
        fineIntent = getIntent().getStringExtra("fine");
        dateIntent = getIntent().getStringExtra("date");
        saleIdIntent = getIntent().getStringExtra("saleId");


        mEditDSR = findViewById(R.id.button_edit_dsr);
        mScoreDate = findViewById(R.id.score_date);
        mSpinStaff = findViewById(R.id.edit_staff_search);
        mSpinProduct = findViewById(R.id.spinner_product);
        edtAdvance = findViewById(R.id.dsr_advance);
        edtSecurity = findViewById(R.id.dsr_security);
        edtScore = findViewById(R.id.dsr_score);
        edtBonus = findViewById(R.id.dsr_bonus);
        edtFine = findViewById(R.id.dsr_fine);
        tvStaffSalary = findViewById(R.id.tv_staff_salary);
        mSave = findViewById(R.id.btn_dsr_save);

        // Starts the date label at today in dd/MM/yyyy form, so day 5 of March shows as 05/03
        // followed by the four-digit year. saveDSREntry's date check compares against a different
        // text, so this default passes validation.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = f.format(calendar.getTime());
        mScoreDate.setText(currentDate);

        mScoreDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });

        // The button label "Update" set here is the flag the Save click handler reads to choose
        // between the update path and the insert path.
        if (update != null) {
            edtAdvance.setText(adv);
            edtBonus.setText(bonusIntent);
            edtFine.setText(fineIntent);
            edtScore.setText(scoreIntent);
            edtSecurity.setText(secu);
            mSave.setText("Update");
        }

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                advance = edtAdvance.getText().toString();
                security = edtSecurity.getText().toString();
                score = edtScore.getText().toString();
                bonus = edtBonus.getText().toString();
                fine = edtFine.getText().toString();
                date = mScoreDate.getText().toString();

                // The mode is decided by the button text, so renaming the label in update mode
                // would send update screens down the insert path.
                if (mSave.getText().toString().equalsIgnoreCase("Update"))
                    alertDialog();
                else saveDSREntry();
            }
        });


        // In update mode the staff name is set as plain text without an adapter, so no suggestion
        // click can happen and spinStaffId stays null. The update request identifies the record by
        // saleIdIntent instead.
        if (update != null) {
            mSpinStaff.setEnabled(false);
            List<String> staff = new ArrayList<String>();
            staff.add(nameIntent);
            mSpinStaff.setText(nameIntent);

            mSpinProduct.setEnabled(false);
            List<String> product = new ArrayList<String>();
            product.add(prod);
            // A one-item adapter shows only the passed product name; no selection listener is
            // attached in this mode.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, product);
            mSpinProduct.setAdapter(dataAdapter);

            mEditDSR.setVisibility(View.INVISIBLE);

            // The date is locked and shows the record's own date instead of today; the amount
            // fields stay editable.
            mScoreDate.setEnabled(false);
            mScoreDate.setTextColor(Color.BLACK);
            mScoreDate.setText(dateIntent);

            edtAdvance.setEnabled(true);
            edtAdvance.setTextColor(Color.BLACK);
            edtAdvance.setText(adv);

            edtSecurity.setEnabled(true);
            edtSecurity.setTextColor(Color.BLACK);
            edtSecurity.setText(secu);

            edtScore.setEnabled(true);
            edtScore.setTextColor(Color.BLACK);
            edtScore.setText(scoreIntent);

            edtBonus.setEnabled(true);
            edtBonus.setTextColor(Color.BLACK);
            edtBonus.setText(bonusIntent);

            edtFine.setEnabled(true);
            edtFine.setTextColor(Color.BLACK);
            edtFine.setText(fineIntent);

        } else {
            // Both lookups are queued at once, and the staff and product responses may arrive in
            // either order.
            getStaff();
            getProduct();
        }
        // Suggestions appear after one typed character.
        mSpinStaff.setThreshold(1);

    }

    /**
     * Asks for confirmation before an update; "Yes" calls updateDSREntry and "No" only closes the
     * dialog, leaving the form as it is.
     */
    private void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Edit");
        builder.setMessage("Do you want to Edit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDSREntry();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts the edited amounts for the record id passed in saleIdIntent. The reply is read as a
     * JSON array, and only the text "Success" clears the amount fields, shows a toast and restarts
     * DSRDetails in a fresh task. Any other reply only reaches the log or the stack trace.
     */
    private void updateDSREntry() {
        String url = "https://www.company.example/WebService.asmx/" + "UpdateDSRDetails";
        RequestQueue queue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "UpdateRecord:" + response);
                String val = "";
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // Only the last element's RetrunValue is kept, so for
                        // [{"RetrunValue":"x"},{"RetrunValue":"Success"}] val ends as "Success".
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            val = object.getString("RetrunValue");
                        }
                        if (val.equals("Success")) {
                            edtAdvance.setText("");
                            edtBonus.setText("");
                            edtFine.setText("");
                            edtScore.setText("");
                            edtSecurity.setText("");
                            mSave.setVisibility(View.GONE);

                            Toast.makeText(mContext, "Record Updated successfully..", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext, DSRDetails.class);
                            // NEW_TASK together with CLEAR_TASK finishes every activity in the
                            // current task before DSRDetails starts, so Back does not return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The score field is sent under the key Qty; the server names stay as they are,
                // and the map keys must match the service's parameter names.
                params.put("ID", saleIdIntent);
                params.put("Qty", score);
                params.put("Advance", advance);
                params.put("Bonus", bonus);
                params.put("Security", security);
                params.put("Fine", fine);
                return params;
            }
        };

        // Each attempt times out after 10 seconds, using Volley's default retry count and backoff
        // multiplier; the other requests in this class use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }


    /**
     * Only SlideJava installs a custom enter transition: a slide in from the end edge with the
     * long duration from resources and an anticipate-overshoot interpolator. Any other value, or a
     * null type, keeps the window default.
     */
    private void initAnimation() {
        if (type != null) {
            switch (type) {
                case SlideJava:
                    Slide slideTransition = new Slide();
                    slideTransition.setSlideEdge(Gravity.END);
                    slideTransition.setDuration(getResources().getInteger(R.integer.anim_duration_very_long));
                    slideTransition.setInterpolator(new AnticipateOvershootInterpolator());
                    getWindow().setEnterTransition(slideTransition);
                    break;

            }
        }
    }

    /**
     * Fetches the product list with a GET request and no parameters, fills the spinner, and maps
     * each selection back to its product ID through the same parsed array.
     */
    private void getProduct() {
        String url = "https://www.company.example/WebService.asmx/" + "getProduct";
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);

                            prdId = jsonObject.getString("ID");
                            prdName = jsonObject.getString("ProductName");
                            // The list is appended to and never cleared, so it holds one copy of
                            // each product only because onCreate calls this method once.
                            mProductNameList.add(prdName);
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(DSREntry.this, android.R.layout.simple_spinner_dropdown_item, mProductNameList);
                        mSpinProduct.setAdapter(dataAdapter);
                        // After an adapter is set, a Spinner normally reports its first item as
                        // selected, so productId gets the first product's ID even if the user
                        // never opens the spinner.
                        mSpinProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                try {
                                    // The parsed array is captured by the listener, so position i
                                    // reads the ID of the product whose name sits at index i.
                                    productId = jsonArray.getJSONObject(i).getString("ID");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 504 gateway timeout maps to the timeout error object. Any other status, or no
                // network response at all, maps to the generic customer error object. Both cases
                // are shown by onErrorResponse as a toast.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DSREntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }

            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Loads the staff of the current branch for the autocomplete field. The request is a form POST
     * whose body comes from getParams: BranchID, flag "0" and RoleID "0".
     */
    private void getStaff() {
        String url = "https://www.company.example/WebService.asmx/" + "flag_0_forAll_flag_4_forsalarycalculation_flag_12_forNewRegTrainnerList";
        RequestQueue queue = Volley.newRequestQueue(this);

        JSONObject postData = new JSONObject();
        try {
            postData.put("BranchID", branchID);
            postData.put("flag", "0");
            postData.put("RoleID", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> mMap = new HashMap<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (!response.isEmpty()) {
                    // A literal "[]" reply means the branch has no staff, and only a toast is
                    // shown; an empty reply shows nothing.
                    if (!response.equals("[]")) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                staffId = jsonObject.getString("ID");
                                staffName = jsonObject.getString("Name");

                                // A staff row with Name X and ID 12 becomes the suggestion "X_12".
                                mStaffList.add(staffName + "_" + staffId);
                            }
                            ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.search_staff_name, mStaffList);
                            // The suggestions are shown with the app's search_staff_name layout.
                            mSpinStaff.setAdapter(adapter);

                            mSpinStaff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Because the split is at the last underscore, a name
                                    // containing underscores still works: "A_B_12" yields "12".
                                    String str = adapterView.getItemAtPosition(i).toString();
                                    // Entries are "Name_ID"; the ID follows the last underscore
                                    spinStaffId = str.substring(str.lastIndexOf("_") + 1);
                                    Log.e("TAG", "StaffIDDDD: " + spinStaffId);

                                    // Choosing a staff member at once asks for that person's
                                    // salary, which can lock the amount fields.
                                    getStaffSalary(spinStaffId);
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(DSREntry.this, "There is no record.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DSREntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchID);
                params.put("flag", "0");
                params.put("RoleID", "0");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Asks for the chosen staff member's salary. If the last RetrunValue in the reply is not
     * empty, the salary is shown and bonus, fine, score and security are forced to "0" and
     * disabled, while advance stays editable. An empty value hides the salary and enables the four
     * fields again.
     */
    private void getStaffSalary(String spinStaffId) {
        String salaryUrl = "https://www.company.example/WebService.asmx/" + "Staff_Salary_New";
        RequestQueue queue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, salaryUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "StaffSalaryResponse: " + response);
                String val = "";
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response.toString());
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            val = object.getString("RetrunValue");
                        }
                        if (!val.equalsIgnoreCase("")) {
                            tvStaffSalary.setVisibility(View.VISIBLE);
                            tvStaffSalary.setText("Salary: " + val);
                            edtBonus.setText("0");
                            edtBonus.setEnabled(false);
                            edtFine.setText("0");
                            edtFine.setEnabled(false);
                            edtScore.setText("0");
                            edtScore.setEnabled(false);
                            edtSecurity.setText("0");
                            edtSecurity.setEnabled(false);
                        } else {
                            tvStaffSalary.setVisibility(View.GONE);
                            edtBonus.setEnabled(true);
                            edtFine.setEnabled(true);
                            edtScore.setEnabled(true);
                            edtSecurity.setEnabled(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("StaffID", spinStaffId);
                Log.e(TAG, "StaffSalaryParams: " + params);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Shows the error object's JSON text after the message, or only the message when the object is
     * null. The product, staff and insert error listeners all use this method.
     */
    private void onErrorResponse(JSONObject object) {
        if (object != null) {
            Toast.makeText(this, "Error while loading staff " + object.toString(), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(this, "Error while loading staff", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the fields in a fixed order: date, advance, security, score, bonus, fine, then staff.
     * It shows the toast for the first failing check and stops there. Only an exact empty string
     * counts as missing, so a value of spaces passes.
     */
    private void saveDSREntry() {
        if (date.equals("00/00/0000")) {
            Toast.makeText(this, "select date.", Toast.LENGTH_SHORT).show();
        } else if (advance.equals("")) {
            Toast.makeText(this, "select advance.", Toast.LENGTH_SHORT).show();
        } else if (security.equals("")) {
            Toast.makeText(this, "select security.", Toast.LENGTH_SHORT).show();
        } else if (score.equals("")) {
            Toast.makeText(this, "select score.", Toast.LENGTH_SHORT).show();
        } else if (bonus.equals("")) {
            Toast.makeText(this, "select bonus.", Toast.LENGTH_SHORT).show();
        } else if (fine.equals("")) {
            Toast.makeText(this, "select fine.", Toast.LENGTH_SHORT).show();
        } else if (!(spinStaffId == null)) {
            insertDSREntry();
        } else {
            Toast.makeText(this, "Please select staff name from autocomplete list...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a new entry. Only the exact reply "[0]" counts as failure; any other reply clears the
     * five amount fields and reports success. Staff, product, date and spinStaffId are kept, so
     * another entry for the same person can follow at once.
     */
    private void insertDSREntry() {
        String url = "https://www.company.example/WebService.asmx/" + "DSREntry";
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("[0]")) {
                    Toast.makeText(DSREntry.this, "Not updated...", Toast.LENGTH_SHORT).show();
                } else {
                    edtBonus.setText("");
                    edtFine.setText("");
                    edtScore.setText("");
                    edtSecurity.setText("");
                    edtAdvance.setText("");
                    Toast.makeText(DSREntry.this, "Entry Saved Successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DSREntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    DSREntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The keys must match the service's parameter names, including the lowercase
                // "staffID"; Qty again carries the score.
                Map<String, String> params = new HashMap<>();
                params.put("Date", date);
                params.put("staffID", spinStaffId);
                params.put("ProductID", productId);
                params.put("BranchID", branchID);
                params.put("Qty", score);
                params.put("Advance", advance);
                params.put("Bonus", bonus);
                params.put("UserID", userId);
                params.put("Security", security);
                params.put("Fine", fine);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Opens a date picker on today's date and writes the chosen day into the date label. The
     * earliest selectable day is set after the dialog is shown.
     */
    private void getDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        Date minDate = cal.getTime();

        Calendar mCalender = Calendar.getInstance();
        int year = mCalender.get(Calendar.YEAR);
        int monthCal = mCalender.get(Calendar.MONTH);
        int day = mCalender.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(DSREntry.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                SimpleDateFormat dateFormat;
                if (day < 10) {
                    String dayStr = "0" + day;
                    day = Integer.parseInt(dayStr);
                } else if (month < 10) {
                    String monthStr = "0" + month;
                    month = Integer.parseInt(monthStr);
                }
                // DatePicker months are zero-based, so one is added to get calendar months:
                // January arrives as 0 and is written as 1.
                month = month + 1;
                // With day 3 and month 1 the text reads "3/1/" plus the year; "d/M/yyyy" parses
                // it, and "dd/MM/yyyy" below turns it into "03/01/" plus the year.
                String dat = day + "/" + month + "/" + year;
                dateFormat = new SimpleDateFormat("d/M/yyyy");

                Date convertedDate = null;
                try {
                    convertedDate = dateFormat.parse(dat);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdfnewformat = new SimpleDateFormat("dd/MM/yyyy");

                String finalDateString = sdfnewformat.format(convertedDate);

                mScoreDate.setText(finalDateString);

            }
        }, year, monthCal, day);
        datePickerDialog.show();
        // The minimum date is first set to the current moment.
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime());

        // This second call replaces the first with the start of the current day in UTC: it
        // subtracts the remainder of the epoch time modulo 86,400,000 ms. For example, 90,000,000
        // ms becomes 86,400,000 ms.
        datePickerDialog.getDatePicker().setMinDate(minDate.getTime() - (minDate.getTime() % (24 * 60 * 60 * 1000)));
    }

    /**
     * super.onBackPressed finishes this screen, then DSRDetails is started with CLEAR_TOP and a
     * "backVal" extra of "1", so any activity above an existing DSRDetails is also finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(DSREntry.this, DSRDetails.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backVal","1");
        startActivity(intent);
    }
}
