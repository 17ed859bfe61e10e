/*
 * Works in one of two modes, chosen by the "addExpense" extra. Exactly "1" gives an editable form;
 * any other value, including no extra, gives a read-only view filled from the server by "expID".
 * In the form, the Save click copies the trimmed inputs into the particular, amount and date
 * fields and checks them before calling saveExpense. saveExpense's getParams reads those fields,
 * so they must be set before the request is built. Both requests go through send() for the shared
 * timeout and through errorListener() for the shared error toast.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One expense. With extra "expID" it shows that expense; with extra "addExpense" = "1" it is a form
 * (particular, amount, date; the branch from the prefs) whose save adds an expense and goes back to
 * the expense list.
 */
public class ExpenseInDetails extends AppCompatActivity {

    Toolbar mToolbar;
    TextView mCode, mBranch, mDate;
    EditText edtParticular, edtAmount;
    Button mSave;
    /**
     * particular, amount and date are written only by the Save handler and read only by
     * saveExpense's getParams.
     */
    String expID, addExpense, branchID, particular, amount, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_in_details);
        SharedPreferences prefs = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = prefs.getString("branchID", "");
        expID = getIntent().getStringExtra("expID");
        // Either extra may be null; every check is written as "1".equals(addExpense), so null
        // means view mode.
        addExpense = getIntent().getStringExtra("addExpense");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("1".equals(addExpense) ? "Add Expense" : "Expense Detail");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToList();
            }
        });

        mCode = findViewById(R.id.txt_expense_code);
        mBranch = findViewById(R.id.txt_expense_branch);
        mDate = findViewById(R.id.txt_expense_date);
        edtParticular = findViewById(R.id.edt_expense_particular);
        edtAmount = findViewById(R.id.edt_expense_amount);
        mSave = findViewById(R.id.btn_save_expense);

        if ("1".equals(addExpense)) {
            // A new expense defaults to today, in the same dd/MM/yyyy form that getDate writes.
            mDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime()));
            mDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDate();
                }
            });
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    particular = edtParticular.getText().toString().trim();
                    amount = edtAmount.getText().toString().trim();
                    date = mDate.getText().toString();
                    // The checks run in order and stop at the first empty field. trim() makes
                    // input of only spaces count as empty. The date always holds a value, so it
                    // isn't checked.
                    if (particular.equals("")) {
                        Toast.makeText(ExpenseInDetails.this, "Enter particular.", Toast.LENGTH_SHORT).show();
                    } else if (amount.equals("")) {
                        Toast.makeText(ExpenseInDetails.this, "Enter amount.", Toast.LENGTH_SHORT).show();
                    } else {
                        saveExpense();
                    }
                }
            });
        } else {
            // View mode locks the inputs and hides Save. The date label gets no click listener in
            // this branch, so it can't be changed either.
            edtParticular.setEnabled(false);
            edtAmount.setEnabled(false);
            mSave.setVisibility(View.GONE);
            getExpense();
        }
    }

    /**
     * The picker opens at today. The month is 0-based, so index 11 with day 1 is written as
     * 01/12/<year>.
     */
    private void getDate() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                mDate.setText(String.format(Locale.US, "%02d/%02d/%d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    private void getExpense() {
        String url = "https://www.webservice-host.example/WebService.asmx/" + "ExpenseDetailsByExpID";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body or an empty array leaves the fields blank.
                if (response.equals("") || response.equals("[]")) {
                    Toast.makeText(ExpenseInDetails.this, "No Record..", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Only the first object of the array is shown.
                    JSONObject object = new JSONArray(response).getJSONObject(0);
                    mCode.setText(object.getString("Code"));
                    mBranch.setText(object.getString("BranchName"));
                    mDate.setText(object.getString("Date"));
                    edtParticular.setText(object.getString("Particular"));
                    edtAmount.setText(object.getString("Amount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ExpID", expID);
                return params;
            }
        };
        send(request);
    }

    private void saveExpense() {
        String url = "https://www.webservice-host.example/WebService.asmx/" + "InsertExpense";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // val stays empty when the body isn't a JSON array or the array is empty, which
                // leads to "Not saved...".
                String val = "";
                try {
                    JSONArray array = new JSONArray(response);
                    if (array.length() > 0) {
                        // optString gives "" for a missing key, so a save counts only when the
                        // first object's RetrunValue is exactly "Success".
                        val = array.getJSONObject(0).optString("RetrunValue");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (val.equals("Success")) {
                    Toast.makeText(ExpenseInDetails.this, "Expense saved successfully.", Toast.LENGTH_SHORT).show();
                    backToList();
                } else {
                    Toast.makeText(ExpenseInDetails.this, "Not saved...", Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("BranchID", branchID);
                // The date goes out exactly as the label shows it, in dd/MM/yyyy form.
                params.put("Date", date);
                params.put("Particular", particular);
                params.put("Amount", amount);
                return params;
            }
        };
        send(request);
    }

    /**
     * Each call builds a new queue and applies a 10-second timeout per attempt, with Volley's
     * default retries and backoff.
     */
    private void send(StringRequest request) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Shared by both requests, so a failed save also reads "Error while loading Expense". A 504
     * picks Utility's timeout object; anything else, including no response at all, picks the
     * generic error object.
     */
    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject object = error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                        ? Utility.getRequestTimeOutError() : Utility.getCustomerErrorJSONObject();
                Toast.makeText(ExpenseInDetails.this, "Error while loading Expense " + object, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * CLEAR_TOP closes the activities above an existing ExpenseDetails in the task, rather than
     * stacking another copy on top of this screen.
     */
    private void backToList() {
        Intent intent = new Intent(this, ExpenseDetails.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
