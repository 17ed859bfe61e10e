/*
 * Collects a new customer registration and posts it as form fields to a web service, after loading
 * roles and role-dependent trainers from the same service. onCreate reads the user, branch and
 * branch name from shared preferences, fills the branch and status spinners and both dates, and
 * requests the role list. Setting the role adapter leads to a role selection, which stores roleId
 * and requests trainers; a trainer selection then stores trainerID. The save button checks the
 * text fields in a fixed order and only then calls newRegisration, which sends all collected
 * fields. The JSON arrays must stay index-aligned with their spinners' item lists, because the
 * selection listeners look up IDs by position.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRegistration extends AppCompatActivity {

    Toolbar mToolbar;
    TextView mTxtDOB, mTxtRegDate;
    EditText mEdtAddress, mEdtName, mEdtMobile, mEdtFormFee, mEdtEmail;
    Spinner mSpinRole, mSpinBranch, mSpinStatus, mSPinTrainer;
    /**
     * Role names in the same order as jsonRole, so one role spinner position indexes both.
     */
    ArrayList<String> mRoleNames = new ArrayList();
    Button mButtonSave;
    /**
     * Form values copied on each save tap, plus the IDs chosen through the spinners;
     * newRegisration sends them, and it rewrites custStatus from the label to a numeric code.
     */
    String custName, custMobile, custEmail, custAddress, custDOB, custRegDate,
            custFormFee, role, trainerName, custStatus, id, trainerID, trainerId, roleId, userId, branchID, selectedTrainer, branchName;
    /**
     * Server arrays kept so the spinner listeners can read the ID at the selected position;
     * jsonArrayTrainer is replaced every time trainers load.
     */
    JSONArray jsonRole, jsonArrayTrainer;
    /**
     * Trainer names, cleared and refilled on each non-empty trainer response so they stay in step
     * with jsonArrayTrainer.
     */
    ArrayList<String> mTrainerNames = new ArrayList();
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_registration);

        // Missing preferences give empty strings, which are then sent as UserID and BranchID
        // without further checks.
        SharedPreferences userInfo = getSharedPreferences("UserId", Context.MODE_PRIVATE);
        userId = userInfo.getString("userId", "");

        SharedPreferences branch = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = branch.getString("branchID", "");

        SharedPreferences branchNameSP = getSharedPreferences("BranchName", Context.MODE_PRIVATE);
        branchName = branchNameSP.getString("branchName", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("New Registration");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewRegistration.this, DashBoard.class);
                // CLEAR_TOP finishes the activities above an existing DashBoard instead of
                // stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mEdtName = findViewById(R.id.edt_new_registration_name);
        mEdtMobile = findViewById(R.id.edt_new_registration_mobile);
        mEdtAddress = findViewById(R.id.edt_new_registration_address);
        mTxtDOB = findViewById(R.id.edt_new_registration_dob);
        mEdtFormFee = findViewById(R.id.edt_new_registration_formFee);
        mEdtEmail = findViewById(R.id.edt_new_registration_email);
        mTxtRegDate = findViewById(R.id.edt_new_registration_date);
        mSpinRole = findViewById(R.id.spinner_role_name);
        mSPinTrainer = findViewById(R.id.spinner_trainer_name);
        mSpinBranch = findViewById(R.id.spinner_branch_name);
        mSpinStatus = findViewById(R.id.spinner_status);

        mButtonSave = findViewById(R.id.btn_new_registration);

        // The branch spinner only shows the stored branch name; the branch that is sent is
        // branchID from preferences, not anything read from this spinner.
        ArrayList<String> branchNames = new ArrayList<>();
        branchNames.add(branchName);
        mSpinBranch.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, branchNames));

        ArrayList<String> statusList = new ArrayList<>();
        // DeActive is first, so it is the initial selection and becomes status 2 unless the user
        // picks Active.
        statusList.add("DeActive");
        statusList.add("Active");


        // Both date fields start at today's date in dd/MM/yyyy, the same format the pickers write,
        // so an untouched field is sent as today.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        mTxtDOB.setText(formattedDate);
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate1 = df1.format(c1.getTime());
        mTxtRegDate.setText(formattedDate1);


        mSpinStatus.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statusList));
        // Keeps the label, not the position; newRegisration turns it into the numeric status code.
        mSpinStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                custStatus = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts the chain: roles load asynchronously, and trainers can only be fetched once a
        // role ID exists.
        getRoleName();


        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is tapped, so each save sends the fields as they
                // are at that moment.
                custName = mEdtName.getText().toString();
                custMobile = mEdtMobile.getText().toString();
                custEmail = mEdtEmail.getText().toString();
                custAddress = mEdtAddress.getText().toString();
                custDOB = mTxtDOB.getText().toString();
                custRegDate = mTxtRegDate.getText().toString();
                custFormFee = mEdtFormFee.getText().toString();

                // Checks run in this order and stop at the first failure, so one tap shows only
                // one toast. The mobile test counts characters only: 9 characters fail, and 10 or
                // more pass whatever they contain.
                if (custName.equals("")) {
                    Toast.makeText(NewRegistration.this, "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (!custMobile.equals("") && mEdtMobile.getText().toString().length() >= 10) {

                    if (!emailValidator(custEmail)) {
                        Toast.makeText(NewRegistration.this, "Enter Email ID", Toast.LENGTH_SHORT).show();
                    } else if (custFormFee.equals("")) {
                        Toast.makeText(NewRegistration.this, "Enter Form Fee", Toast.LENGTH_SHORT).show();
                    } else if (custAddress.equals("")) {
                        Toast.makeText(NewRegistration.this, "Enter Address", Toast.LENGTH_SHORT).show();
                    } else {
                        // Form fee and address are only checked for being non-empty; the dates and
                        // the spinner choices are not checked here.
                        newRegisration();
                    }
                } else {
                    Toast.makeText(NewRegistration.this, "Enter Mobile", Toast.LENGTH_SHORT).show();
                }
            }

        });

        mTxtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDOB();
            }
        });

        mTxtRegDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRegDate();
            }
        });

        // Fires when the role adapter is set and on every later change. The position indexes
        // jsonRole because mRoleNames was built in the same order, and each change fetches the
        // trainers again for the new role.
        mSpinRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                try {
                    JSONObject roleObject = jsonRole.getJSONObject(position);
                    roleId = roleObject.getString("ID");
                    getTrainer();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // When only the No Trainer placeholder is shown, jsonArrayTrainer is empty.
        // getJSONObject(0) then throws, the exception is caught, and trainerID keeps the 0 that
        // getTrainer set.
        mSPinTrainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTrainer = parent.getItemAtPosition(position).toString();
                try {
                    JSONObject jsonArrayTrainerObject = jsonArrayTrainer.getJSONObject(position);
                    trainerID = jsonArrayTrainerObject.getString("ID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public boolean emailValidator(String emailstring) {
        Pattern pattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+");
        Matcher matcher = pattern.matcher(custEmail);
        return matcher.matches();

    }

    /**
     * Opens a date picker starting at today and writes the chosen date into the registration
     * field; unlike getDOB it sets no maximum, so future dates can be picked.
     */
    private void getRegDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        cal.getTime();
        Calendar calendar = Calendar.getInstance();
        int yearSelected = calendar.get(Calendar.YEAR);
        int monthSelected = calendar.get(Calendar.MONTH);
        int dateSelected = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {


                if (selectedDay < 10) {
                    String dayy = "0";
                    dayy = dayy + selectedDay;
                    selectedDay = Integer.parseInt(dayy);
                } else if (selectedMonth < 10) {
                    String month = "0";
                    month = month + selectedMonth;
                    selectedMonth = Integer.parseInt(month);
                }
                // The picker's month is zero-based
                selectedMonth = selectedMonth + 1;
                // The parts are joined without padding and parsed again with d/M/yyyy, then
                // printed with dd/MM/yyyy, which zero-pads: day 5 of month 3 comes out as 05/03.
                String time = selectedDay + "/" + selectedMonth + "/" + selectedYear;
                String input_pattern = "d/M/yyyy";
                String output_pattern = "dd/MM/yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(input_pattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat(output_pattern);
                Date date = null;
                String formattedDate = null;

                try {
                    date = inputFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                formattedDate = outputFormat.format(date);

                mTxtRegDate.setText(formattedDate);

            }
        }, yearSelected, monthSelected, dateSelected);
        mDatePicker.show();
    }


    /**
     * Uses the same picker and formatting as getRegDate, but limits the picker so that no day
     * after today can be chosen.
     */
    private void getDOB() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        Date maxDate = cal.getTime();
        Calendar calendar = Calendar.getInstance();
        int yearSelected = calendar.get(Calendar.YEAR);
        int monthSelected = calendar.get(Calendar.MONTH);
        int dateSelected = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {


                if (selectedDay < 10) {
                    String dayy = "0";
                    dayy = dayy + selectedDay;
                    selectedDay = Integer.parseInt(dayy);
                } else if (selectedMonth < 10) {
                    String month = "0";
                    month = month + selectedMonth;
                    selectedMonth = Integer.parseInt(month);
                }
                // The picker's month is zero-based
                selectedMonth = selectedMonth + 1;
                String time = selectedDay + "/" + selectedMonth + "/" + selectedYear;
                String input_pattern = "d/M/yyyy";
                String output_pattern = "dd/MM/yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(input_pattern);
                SimpleDateFormat outputFormat = new SimpleDateFormat(output_pattern);
                Date date = null;
                String formattedDate = null;

                try {
                    date = inputFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                formattedDate = outputFormat.format(date);

                mTxtDOB.setText(formattedDate);

            }
        }, yearSelected, monthSelected, dateSelected);

        mDatePicker.show();
        mDatePicker.getDatePicker().setMaxDate(maxDate.getTime());
        // Replaces the limit set just above with the current time minus the milliseconds since the
        // last UTC midnight (epoch time modulo 86,400,000), that is, the start of the current UTC
        // day.
        mDatePicker.getDatePicker().setMaxDate(maxDate.getTime() - (maxDate.getTime() % (24 * 60 * 60 * 1000)));

    }

    /**
     * Maps the status label to its code, then sends every collected field in one form POST and
     * reports the outcome by toast.
     */
    private void newRegisration() {
        // Shows the chosen trainer name; string concatenation turns an unset name into the text
        // null.
        Toast.makeText(this, "" + selectedTrainer, Toast.LENGTH_SHORT).show();
        // A previous failed attempt may already have mapped the status to its code
        if (custStatus.equals("DeActive") || custStatus.equals("2")) {
            custStatus = "2";
        } else {
            custStatus = "1";
        }

        String url = "https://www.api-server.example/WebService.asmx/" + "Status_1_Active_And_2_Deactive";
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("UserID", userId);
            parameters.put("BranchID", branchID);
            parameters.put("Name", custName);
            parameters.put("Address", custAddress);
            parameters.put("Contact", custMobile);
            parameters.put("Email", custEmail);
            parameters.put("RoleID", roleId);
            parameters.put("BirthDate", custDOB);
            parameters.put("RegistrationDate", custRegDate);
            parameters.put("status", custStatus);
            parameters.put("FormFee", custFormFee);
            parameters.put("TrainerID", trainerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body of exactly [0] means the server did not save; any other body, including an empty
        // one, counts as saved.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String successResult) {
                if (successResult.equals("[0]")) {
                    Toast.makeText(NewRegistration.this, "Not saved...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewRegistration.this, "Saved", Toast.LENGTH_SHORT).show();
                    // The button stays disabled after a save, so another registration needs the
                    // screen opened again; the dates and spinners are not reset.
                    mButtonSave.setEnabled(false);
                    mEdtName.setText("");
                    mEdtAddress.setText("");
                    mEdtEmail.setText("");
                    mEdtFormFee.setText("");
                    mEdtMobile.setText("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 504 status gets the timeout error object; any other status, or no response at
                // all as on a connection failure, gets the generic one. Both end in this
                // activity's onErrorResponse toast.
                if (error.networkResponse != null) {

                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        NewRegistration.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        NewRegistration.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    NewRegistration.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("UserID", userId);
                parameters.put("BranchID", branchID);
                parameters.put("Name", custName);
                parameters.put("Address", custAddress);
                parameters.put("Contact", custMobile);
                parameters.put("Email", custEmail);
                parameters.put("RoleID", roleId);
                parameters.put("BirthDate", custDOB);
                parameters.put("RegistrationDate", custRegDate);
                parameters.put("status", custStatus);
                parameters.put("FormFee", custFormFee);
                parameters.put("TrainerID", trainerID);
                return parameters;
            }
        };
        // 10 second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the branch's roles and fills the role spinner with their names.
     */
    private void getRoleName() {
        String url = "https://www.api-server.example/WebService.asmx/" + "getRole";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject params = new JSONObject();
        try {
            params.put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // An empty body does nothing; [] shows a toast and leaves the role spinner without
                // an adapter, so no role and no trainers are loaded.
                if (!s.isEmpty()) {
                    if (!s.equals("[]")) {
                        try {
                            jsonRole = new JSONArray(s);
                            // Each object needs ID and Role; a missing key throws, and the catch
                            // then skips setting the adapter.
                            for (int i = 0; i < jsonRole.length(); i++) {
                                JSONObject jsonArrayRoleObject = jsonRole.getJSONObject(i);
                                id = jsonArrayRoleObject.getString("ID");

                                role = jsonArrayRoleObject.getString("Role");
                                // Names are appended without clearing; getRoleName is called once,
                                // from onCreate.
                                mRoleNames.add(role);
                            }

                            // Setting the adapter selects the first role, which runs the role
                            // listener and the first trainer request.
                            mSpinRole.setAdapter(new ArrayAdapter(NewRegistration.this, android.R.layout.simple_spinner_dropdown_item, mRoleNames));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(NewRegistration.this, "There is no record.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {

                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT)
                        NewRegistration.this.onErrorResponse(Utility.getRequestTimeOutError());
                    else {
                        NewRegistration.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    NewRegistration.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("BranchID", branchID);

                return parameters;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Loads the trainers for the current roleId and passes flag 12 with it. The trainer spinner is
     * emptied first while the request runs.
     */
    private void getTrainer() {
        mSPinTrainer.setAdapter(null);
        String url = "https://www.api-server.example/WebService.asmx/" + "flag_0_forAll_flag_4_forsalarycalculation_flag_12_forNewRegTrainnerList";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject params = new JSONObject();
        try {
            params.put("BranchID", branchID);
            params.put("flag", "12");
            params.put("RoleID", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // An empty body is reported as a connection problem and leaves the trainer spinner
                // empty.
                if (s.equals("")) {
                    Toast.makeText(NewRegistration.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else {
                    // [] clears the names and the array, sets trainerID to 0 and shows a single No
                    // Trainer item, so a registration can still be sent without a trainer.
                    if (s.equals("[]")) {
                        mTrainerNames.clear();
                        jsonArrayTrainer = new JSONArray();
                        trainerID = "0";
                        mSPinTrainer.setAdapter(null);
                        if (mTrainerNames.isEmpty()) {
                            ArrayList<String> al = new ArrayList<String>();
                            al.add("No Trainer");
                            mSPinTrainer.setAdapter(new ArrayAdapter(NewRegistration.this, android.R.layout.simple_spinner_dropdown_item, al));
                        }
                        Toast.makeText(NewRegistration.this, "There is no record.", Toast.LENGTH_SHORT).show();
                    } else if (!s.isEmpty()) {
                        try {
                            // Replaces the array and rebuilds the names in the same order, so that
                            // trainer positions line up.
                            jsonArrayTrainer = new JSONArray(s);
                            mTrainerNames.clear();
                            for (int i = 0; i < jsonArrayTrainer.length(); i++) {
                                JSONObject jsonArrayTrainerObject = jsonArrayTrainer.getJSONObject(i);
                                trainerId = jsonArrayTrainerObject.getString("ID");

                                trainerName = jsonArrayTrainerObject.getString("Name");
                                mTrainerNames.add(trainerName);
                            }

                            mSPinTrainer.setAdapter(new ArrayAdapter(NewRegistration.this, android.R.layout.simple_spinner_dropdown_item, mTrainerNames));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                Map<String, String> parameters = new HashMap<>();
                parameters.put("BranchID", branchID);
                parameters.put("flag", "12");
                parameters.put("RoleID", roleId);
                return parameters;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);


    }

    /**
     * Shows the error object's JSON text after a fixed prefix, or only the prefix when the object
     * is null.
     */
    private void onErrorResponse(JSONObject customerErrorJSONObject) {
        if (customerErrorJSONObject != null) {
            Toast.makeText(NewRegistration.this, "Error while loading staff " + customerErrorJSONObject.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(NewRegistration.this, "Error while loading staff", Toast.LENGTH_SHORT).show();
        }
    }

}
