/*
 * Screen that reads the branch ID saved in the "Branch" preferences, collects a bank name, amount
 * and date, and posts them as form fields to the InsertBankDeposit web-service method. The save
 * button copies the inputs into fields that getParams reads later, so the request sends the values
 * present at the moment of the click. On a "Success" reply, or via the toolbar arrow, it returns
 * to BankDepositDetails.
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
 * Adds a bank deposit of the branch (bank name, amount, date) and goes back to the deposit list.
 */
public class AddBankDeposit extends AppCompatActivity
{
    Toolbar mToolbar;
    EditText edtBankName, edtAmount;
    TextView mDate;
    Button mSave;
    String branchID, bankName, amount, date;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_deposit);

        SharedPreferences preferences = getSharedPreferences("Branch", Context.MODE_PRIVATE);
        // If no branch was ever stored, the ID is sent as an empty string.
        branchID = preferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Add Bank Deposit");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(view -> backToList());

        edtBankName = findViewById(R.id.edt_bank_name);
        edtAmount = findViewById(R.id.edt_deposit_amount);
        mDate = findViewById(R.id.txt_deposit_date);
        mSave = findViewById(R.id.btn_save_bank_deposit);
        // The date starts as today in dd/MM/yyyy with a US locale, the same pattern the picker
        // writes.
        mDate.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Calendar.getInstance().getTime()));

        mDate.setOnClickListener(v ->
        {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date, not on the one shown. Its month is zero-based,
            // hence month + 1, so day 5 with month index 2 is shown as 05/03 followed by the year.
            new DatePickerDialog(AddBankDeposit.this, (DatePicker view, int year, int month, int dayOfMonth) ->
                    mDate.setText(String.format(Locale.US, "%02d/%02d/%d", dayOfMonth, month + 1, year)),
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
        });

        mSave.setOnClickListener(v ->
        {
            bankName = edtBankName.getText().toString().trim();
            amount = edtAmount.getText().toString().trim();
            date = mDate.getText().toString();
            // Only emptiness is checked, after trimming; the amount is sent as typed, without
            // checking that it is a number.
            if (bankName.equals(""))
            {
                Toast.makeText(AddBankDeposit.this, "Enter bank name.", Toast.LENGTH_SHORT).show();
            }
            else if (amount.equals(""))
            {
                Toast.makeText(AddBankDeposit.this, "Enter amount.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                saveBankDeposit();
            }
        });
    }

    private void saveBankDeposit()
    {
        String url = "https://www.dsr-service.example/WebService.asmx/" + "InsertBankDeposit";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response ->
                {
                    String val = "";
                    try
                    {
                        // The reply is expected as a JSON array whose first object holds the
                        // result under the key "RetrunValue", spelled exactly so.
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0)
                        {
                            val = jsonArray.getJSONObject(0).optString("RetrunValue");
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // An empty array, unparsable text or any value other than "Success" keeps the
                    // user on this screen and shows "Not saved...".
                    if (val.equals("Success"))
                    {
                        Toast.makeText(AddBankDeposit.this, "Deposit saved successfully.", Toast.LENGTH_SHORT).show();
                        backToList();
                    }
                    else
                    {
                        Toast.makeText(AddBankDeposit.this, "Not saved...", Toast.LENGTH_SHORT).show();
                    }
                },
                error ->
                {
                    // A 504 reply yields the time-out error object, and anything else, including
                    // no HTTP response, yields the generic one; the object's JSON text is appended
                    // to the toast.
                    JSONObject object = error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                            ? Utility.getRequestTimeOutError() : Utility.getCustomerErrorJSONObject();
                    Toast.makeText(AddBankDeposit.this, "Error while saving deposit " + object, Toast.LENGTH_SHORT).show();
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("BranchID", branchID);
                map.put("BankName", bankName);
                map.put("Amount", amount);
                map.put("Date", date);
                return map;
            }
        };
        // 10000 ms per attempt plus Volley's default retry count and multiplier, as in the other
        // posts.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private void backToList()
    {
        Intent intent = new Intent(AddBankDeposit.this, BankDepositDetails.class);
        // CLEAR_TOP returns to an existing BankDepositDetails in the task, closing this screen and
        // anything else above it; if none exists, a new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
