/*
 * Shows a bar chart of per-date Package values for the stored branch, fetched from one web-service
 * endpoint with flag 7 and a from/to date range. On creation it records today's date as dd/MM/yyyy
 * and requests a range covering just today. Two date pickers fill the from and to text views, and
 * the search button copies their text into fromDate and toDate, then requests that range once both
 * are non-empty. getRDPLChart and getRDPLDateWise share the same response handling: the reply's
 * JSON array becomes x labels and bar entries in array order. Request failures are mapped to an
 * error JSON object from Utility and shown as a toast by the private onErrorResponse.
 */
package com.lornelia.dsrapp.rdpl.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromDate and toDate are shared between the search button and both requests. getParams reads them
 * when Volley sends the request, so they must be set before queueing.
 */
public class RDPLFragmentChart extends Fragment {
    BarChart mBarChart;
    private TextView mFromDate;
    private TextView mToDate;
    private Button mButtonSearch;
    /**
     * curDate is today in dd/MM/yyyy, fixed when the view is created; fromDate and toDate hold the
     * range of the latest request.
     */
    String branchID,curDate,fromDate;
    String toDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rdplfragment_chart, container, false);
        // Holds an empty string when no branch was stored, and that value is posted as BranchID
        // unchanged.
        branchID = getActivity().getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");
        mFromDate = view.findViewById(R.id.rdpl_chart_from_date);
        mToDate = view.findViewById(R.id.rdpl_chart_to_date);
        mButtonSearch = view.findViewById(R.id.btn_rdpl_search);
        mBarChart = view.findViewById(R.id.RDPL_BarChart);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        curDate = sdf.format(c.getTime());
        // Runs before the click listeners are set, so the chart starts with today's figures
        // without any user input.
        getRDPLChart();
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
        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is whatever the pickers wrote, in dd/MM/yyyy. An empty field shows a
                // toast and no request is sent.
                fromDate = mFromDate.getText().toString();
                toDate = mToDate.getText().toString();
                if(fromDate.equals("")){
                    Toast.makeText(getActivity(), "select from date", Toast.LENGTH_SHORT).show();
                }else if(toDate.equals("")){
                    Toast.makeText(getActivity(), "select to date", Toast.LENGTH_SHORT).show();
                }else{
                    getRDPLDateWise();
                }

            }
        });
        return  view;
    }

    /**
     * Requests today's data by setting both range fields to curDate before queueing, so getParams
     * sends equal fromdate and todate, both the current day in dd/MM/yyyy.
     */
    private void getRDPLChart() {
        fromDate = toDate = curDate;
        String url = "https://www.service-backend.example/WebService.asmx/ShowMLMSale";
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("BranchID", branchID);
            jsonobj.put("flag", "7");
            jsonobj.put("fromdate", fromDate);
            jsonobj.put("todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids toasting or touching the chart without a context.
                if (getActivity() == null) return;
                ArrayList<String>dateList = new ArrayList<>();
                ArrayList<BarEntry> packageList =new ArrayList<BarEntry>();

                // An empty body and a literal [] are each reported as a toast and leave the chart
                // as it was; any other body is parsed as a JSON array.
                if(response.equals("")){
                    Toast.makeText(getActivity(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                }else if(response.equals("[]")){
                    Toast.makeText(getActivity(), "There is no record.", Toast.LENGTH_SHORT).show();
                }else if (!response.isEmpty()){

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Entry j pairs the j-th Date label with the j-th Package value. With
                        // [{Date:A,Package:"3"},{Date:B,Package:"7.5"}], bar 0 is 3 over label A
                        // and bar 1 is 7.5 over label B. Package must parse as a float.
                        for(int j=0; j<jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String Date = jsonObject.getString("Date");
                            String Package = jsonObject.getString("Package");
                            dateList.add(Date);
                            packageList.add(new BarEntry(Float.parseFloat(Package), j));
                        }

                        BarDataSet bardataset = new BarDataSet(packageList, "Package");

                        // Replaces any earlier chart data and animates both axes over 2000 ms.
                        BarData data = new BarData(dateList, bardataset);
                        mBarChart.setData(data);
                        mBarChart.animateXY(2000, 2000);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // A 504 status is reported as a request timeout. Any other status, or no HTTP
                // response at all, such as a connection failure, gets the generic error object.
                if(error.networkResponse != null){
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLFragmentChart.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLFragmentChart.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                }else{
                    RDPLFragmentChart.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonparam = new HashMap<>();
                jsonparam.put("BranchID", branchID);
                jsonparam.put("flag", "7");
                jsonparam.put("fromdate", fromDate);
                jsonparam.put("todate", toDate);

                return jsonparam;
            }
        };
        // 10000 ms initial timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Opens a date picker starting on today and writes the chosen day into the to-date view as
     * dd/MM/yyyy. It doesn't set toDate, which the search button later reads from the view.
     */
    private void getToDate() {
        int d = 0;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, d);

        Date newDate = c.getTime();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                if(i2<10){
                    i2 =Integer.parseInt("0" + i2);
                }else if(i1<10){
                    i1 =Integer.parseInt("0" + i1);
                }

                // DatePicker months are zero-based
                int m = i1 +1;
                // The string is built unpadded and parsed with d/M/yyyy, then reformatted with
                // padding. Day 5 in month index 2 gives "5/3/" plus the year, which is shown as
                // "05/03/" plus the year.
                String selectedDate = i2 + "/" + m + "/" + i;


                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                Date NewDate = null;
                try {
                    NewDate = sdf.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");

                mToDate.setText(sdf1.format(NewDate));
            }
        }, year, month, day);

        datePickerDialog.show();
    }

    /**
     * Works like getToDate, but fills the from-date view instead.
     */
    private void getFromDate() {
        int d = 0;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, d);

        Date newDate = c.getTime();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                if(i2<10){
                    i2 =Integer.parseInt("0" + i2);
                }else if(i1<10){
                    i1 =Integer.parseInt("0" + i1);
                }

                // DatePicker months are zero-based
                int m = i1 +1;
                String selectedDate = i2 + "/" + m + "/" + i;


                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                Date NewDate = null;
                try {
                    NewDate = sdf.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");

                mFromDate.setText(sdf1.format(NewDate));
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Requests the range the search button just stored in fromDate and toDate. Its response and
     * error handling match getRDPLChart, so a [] reply keeps the previous chart on screen.
     */
    private void getRDPLDateWise() {
        String url = "https://www.service-backend.example/WebService.asmx/ShowMLMSale";
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("BranchID", branchID);
            jsonobj.put("flag", "7");
            jsonobj.put("fromdate", fromDate);
            jsonobj.put("todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Skips all handling once the fragment is detached from its activity.
                if (getActivity() == null) return;
                ArrayList<String>dateList = new ArrayList<>();
                ArrayList<BarEntry> packageList =new ArrayList<BarEntry>();

               if(response.equals("")){
                    Toast.makeText(getActivity(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                }else if(response.equals("[]")){
                    Toast.makeText(getActivity(), "There is no record.", Toast.LENGTH_SHORT).show();
                }else if (!response.isEmpty()){

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        for(int j=0; j<jsonArray.length(); j++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String Date = jsonObject.getString("Date");
                            String Package = jsonObject.getString("Package");
                            dateList.add(Date);
                            packageList.add(new BarEntry(Float.parseFloat(Package), j));
                        }

                        BarDataSet bardataset = new BarDataSet(packageList, "Package");

                        BarData data = new BarData(dateList, bardataset);
                        mBarChart.setData(data);
                        mBarChart.animateXY(2000, 2000);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if(error.networkResponse != null){
                    // Uses the same mapping as getRDPLChart: 504 becomes the timeout object, and
                    // everything else the generic one.
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLFragmentChart.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLFragmentChart.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                }else{
                    RDPLFragmentChart.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The fields are read at send time, so a later search made before this request
                // goes out would change what it sends.
                Map<String, String> jsonparam = new HashMap<>();
                jsonparam.put("BranchID", branchID);
                jsonparam.put("flag", "7");
                jsonparam.put("fromdate", fromDate);
                jsonparam.put("todate", toDate);

                return jsonparam;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a short toast. A non-null object is appended as its JSON text, while a null one gives
     * only the fixed message.
     */
    private void onErrorResponse(JSONObject errorObject) {
        if(errorObject != null){


            Toast.makeText(getActivity(), "Error while loading RDPL "+errorObject.toString(), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(), "Error while loading RDPL", Toast.LENGTH_SHORT).show();
        }
    }

}
