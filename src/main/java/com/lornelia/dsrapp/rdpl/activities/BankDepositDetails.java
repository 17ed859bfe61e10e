/*
 * Shows a branch's bank deposits as a list with their total, first for all dates and then for a
 * chosen date range. onCreate reads the branch ID from the "Branch" preferences, wires the toolbar
 * and the two date fields, and calls getBankDetails at once. Later, the search button calls
 * getBankDetailsDateWise with the two picked dates. Both requests POST form fields to the web
 * service, parse a JSON array into BankDepositModel rows in the shared mArrayList, bind a new
 * BankDepositAdapter and write the BigDecimal sum of the amounts into mSum. A failed request in
 * either path ends in onErrorResponse, which shows a toast.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.rdpl.adapter.BankDepositAdapter;
import com.lornelia.dsrapp.rdpl.model.BankDepositModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDepositDetails extends AppCompatActivity
{
    Toolbar mToolbar;
    /**
     * Branch ID sent with both requests; it is an empty string when the "Branch" preferences hold
     * no "branchID".
     */
    String branchID;
    RecyclerView mRecyclerView;
    BankDepositAdapter mAdapter;
    /**
     * Rows behind the adapter. Both loaders append to this list and only the search handler clears
     * it, so the list and the sum cover everything loaded since the last clear.
     */
    ArrayList<BankDepositModel> mArrayList=new ArrayList<>();
    /**
     * Range bounds copied from the date fields when search is pressed, in the day/month/year text
     * the pickers write; getParams reads them when the date-wise request is built.
     */
    String fromDate;
    String toDate;
    Button mSearch;
    TextView mFromDate,mToDate,mSum;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_deposit_details);

        SharedPreferences preferences=getSharedPreferences("Branch", Context.MODE_PRIVATE);
        branchID = preferences.getString("branchID", "");

        mToolbar=findViewById(R.id.toolbar);
        mToolbar.setTitle("Bank Deposit Detail");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.inflateMenu(R.menu.menu_add_bank_deposit);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BankDepositDetails.this,DashBoard.class);
                startActivity(intent);
            }
        });
        // The menu inflated above supplies the add item, which opens AddBankDeposit; the listener
        // returns true for every item, so each click counts as handled.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.add_bank_deposit)
                {
                    Intent intent=new Intent(BankDepositDetails.this,AddBankDeposit.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        mFromDate=findViewById(R.id.bank_deposit_from_date);
        mToDate=findViewById(R.id.bank_deposit_to_date);
        mSearch=findViewById(R.id.btn_date_wise_search);
        mRecyclerView=findViewById(R.id.recycler_view_bank_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mSum=findViewById(R.id.txt_bank_deposit_sum);
        // Runs only after the list and sum views are bound, because its response handler writes to
        // mRecyclerView and mSum.
        getBankDetails();

        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getFromDate();
            }
        });

        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getToDate();
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The fields hold only what a picker wrote, so an empty field means no date was
                // picked yet; "from" is checked before "to" and only the first gap is reported.
                fromDate=mFromDate.getText().toString();
                toDate=mToDate.getText().toString();
                if (fromDate.equals(""))
                {
                    Toast.makeText(BankDepositDetails.this, "Select from date.", Toast.LENGTH_SHORT).show();
                }
                else if (toDate.equals(""))
                {
                    Toast.makeText(BankDepositDetails.this, "Select to date.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Clearing first makes the date-wise results replace the earlier rows instead
                    // of adding to them; the adapter is notified at once so the old rows vanish
                    // while the request runs.
                    mArrayList.clear();
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                    getBankDetailsDateWise();
                }
            }
        });
    }

    /**
     * Requests deposits for branchID between fromDate and toDate and refills the list and total.
     * An empty body changes nothing, "[]" shows an empty list with a sum of 0, and any other body
     * is parsed as a JSON array of deposit objects.
     */
    private void getBankDetailsDateWise()
    {
        String url = "https://www.dsr-service.example/WebService.asmx/" + "ShowBankDeposit_DateWise";
        // A new Volley queue is built on each call.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("BranchID",branchID);
            jsonObject.put("fromDate",fromDate);
            jsonObject.put("toDate",toDate);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                url,
                response ->
                {
                    if (!response.isEmpty())
                    {
                        if (!response.equals("[]"))
                        {
                            try
                            {
                                // Each element must carry Code, BankName, BranchName, Amount and
                                // Date. A missing key throws JSONException, which ends the loop;
                                // rows added before it stay in mArrayList, but no new adapter is
                                // bound.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject depositObject = jsonArray.getJSONObject(i);
                                    String code=depositObject.getString("Code");
                                    String bankName=depositObject.getString("BankName");
                                    String branchName=depositObject.getString("BranchName");
                                    String amount=depositObject.getString("Amount");
                                    String  date=depositObject.getString("Date");

                                    BankDepositModel bankDepositModel=new BankDepositModel(code,bankName,branchName,amount,date);
                                    mArrayList.add(bankDepositModel);

                                }
                                // A fresh adapter is bound over the shared list. Amounts are added
                                // as BigDecimal so decimals add exactly: "100.50" and "20" give
                                // "120.50". The text written on the last pass holds the full
                                // total, and toPlainString keeps it out of exponent form.
                                if (!mArrayList.isEmpty()) {
                                    mAdapter = new BankDepositAdapter(getApplicationContext(), mArrayList);
                                    mRecyclerView.setAdapter(mAdapter);
                                    BigDecimal sum=BigDecimal.ZERO;
                                    for (int j=0;j<mArrayList.size();j++)
                                    {
                                        sum=sum.add(new BigDecimal(mArrayList.get(j).getAmount()));
                                        mSum.setText(sum.toPlainString());
                                    }

                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // No rows: an adapter over the list, already emptied by the search
                            // handler, removes the old rows, and the total resets to 0.
                            mRecyclerView.setAdapter(new BankDepositAdapter(getApplicationContext(), mArrayList));
                            mSum.setText("0");
                            Toast.makeText(BankDepositDetails.this, "No Record..", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                error ->
                {
                    // A 504 status maps to Utility's time-out error object. Any other status, or a
                    // failure with no HTTP response at all, maps to the generic error object.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                            onErrorResponse(Utility.getRequestTimeOutError());
                        } else {
                            onErrorResponse(Utility.getCustomerErrorJSONObject());
                        }
                    } else {
                        onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("BranchID",branchID);
                map.put("fromDate",fromDate);
                map.put("toDate",toDate);
                return map;
            }
        };
        // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Opens a date picker that starts on today's date and writes the chosen date into mToDate as
     * day/month/year text.
     */
    private void getToDate()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        calendar.getTime();

        // Today's year, month and day become the picker's initial selection.
        Calendar calendar1 = Calendar.getInstance();
        final int year = calendar1.get(Calendar.YEAR);
        final int month = calendar1.get(Calendar.MONTH);
        final int day = calendar1.get(Calendar.DATE);
        DatePickerDialog datePickerDialog=new DatePickerDialog(BankDepositDetails.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                if (dayOfMonth<10)
                {
                    StringBuilder  padded = new StringBuilder();
                    padded.append("0").append(dayOfMonth);
                    String paddedText = padded.toString();
                    dayOfMonth=Integer.parseInt(paddedText);
                }
                else if (month<10)
                {
                    StringBuilder  padded = new StringBuilder();
                    padded.append("0").append(month);
                    String paddedText = padded.toString();
                    month=Integer.parseInt(paddedText);
                }
                // DatePicker reports months as 0 to 11, so one is added before display.
                mToDate.setText(dayOfMonth+"/"+(month+1)+"/"+year);
            }
        },year,month,day);
        datePickerDialog.show();
    }

    /**
     * Same flow as getToDate, but the result goes into mFromDate, which the search handler reads
     * as the range start.
     */
    private void getFromDate()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 0);
        calendar.getTime();

        Calendar calendar1 = Calendar.getInstance();
        final int year = calendar1.get(Calendar.YEAR);
        final int month = calendar1.get(Calendar.MONTH);
        final int day = calendar1.get(Calendar.DATE);
        DatePickerDialog datePickerDialog=new DatePickerDialog(BankDepositDetails.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                if (dayOfMonth<10)
                {
                    StringBuilder  padded = new StringBuilder();
                    padded.append("0").append(dayOfMonth);
                    String paddedText = padded.toString();
                    dayOfMonth=Integer.parseInt(paddedText);
                }
                else if (month<10)
                {
                    StringBuilder  padded = new StringBuilder();
                    padded.append("0").append(month);
                    String paddedText = padded.toString();
                    month=Integer.parseInt(paddedText);
                }
                // One is added because picker months start at 0.
                mFromDate.setText(dayOfMonth+"/"+(month+1)+"/"+year);
            }
        },year,month,day);
        datePickerDialog.show();
    }

    /**
     * Loads all deposits for branchID with no date filter; onCreate calls it once. An empty body
     * is reported as a connection problem and "[]" as no record. Any other body is parsed and
     * totalled as in the date-wise handler and appended to mArrayList without clearing it first.
     */
    private void getBankDetails()
    {
        String url = "https://www.dsr-service.example/WebService.asmx/" + "ShowBankDepositDetail";
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("BranchID",branchID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                url,
                response ->
                {
                    if (response.equals(""))
                    {
                        Toast.makeText(BankDepositDetails.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                    }
                    else if (response.equals("[]"))
                    {
                        Toast.makeText(BankDepositDetails.this, "No Record..", Toast.LENGTH_SHORT).show();
                    }
                    else if (!response.isEmpty())
                    {
                        try
                        {
                            // A malformed body or an element missing a key lands in the
                            // JSONException catch below; rows parsed before it remain in the list
                            // but are not shown.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject depositObject = jsonArray.getJSONObject(i);
                                String code=depositObject.getString("Code");
                                String bankName=depositObject.getString("BankName");
                                String branchName=depositObject.getString("BranchName");
                                String amount=depositObject.getString("Amount");
                                String  date=depositObject.getString("Date");

                                BankDepositModel bankDepositModel=new BankDepositModel(code,bankName,branchName,amount,date);
                                mArrayList.add(bankDepositModel);

                            }
                            if (!mArrayList.isEmpty()) {
                                mAdapter = new BankDepositAdapter(getApplicationContext(), mArrayList);
                                mRecyclerView.setAdapter(mAdapter);
                                BigDecimal sum=BigDecimal.ZERO;
                                for (int j=0;j<mArrayList.size();j++)
                                {
                                    sum=sum.add(new BigDecimal(mArrayList.get(j).getAmount()));
                                    mSum.setText(sum.toPlainString());
                                }

                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                error ->
                {
                    // Same mapping as the date-wise request: a 504 status gives the time-out
                    // object, and anything else gives the generic one.
                    if (error.networkResponse != null) {
                        if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                            onErrorResponse(Utility.getRequestTimeOutError());
                        } else {
                            onErrorResponse(Utility.getCustomerErrorJSONObject());
                        }
                    } else {
                        onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the branch is sent, so the server returns deposits for every date.
                Map<String,String> map=new HashMap<>();
                map.put("BranchID",branchID);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shared failure sink for both requests: it shows the error object's JSON text in a toast, or
     * only the message when the object is null.
     */
    private void onErrorResponse(JSONObject error)
    {
        if (error!=null)
        {
            Toast.makeText(this, "Error while loading Expense " + error.toString(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "Error while loading Expense", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, and then DashBoard is started as a new one.
        super.onBackPressed();
        Intent intent=new Intent(BankDepositDetails.this,DashBoard.class);
        startActivity(intent);
    }
}
