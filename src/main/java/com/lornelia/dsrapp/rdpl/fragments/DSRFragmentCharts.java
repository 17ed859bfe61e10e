/*
 * Draws a bar chart of DSR quantities per date for the branch stored in the Branch preferences. On
 * creation it calls getDSRChart, which sets both fromDate and toDate to today's date. Afterwards
 * the two date TextViews open pickers that write dd/MM/yyyy text, and the search button copies
 * that text into fromDate and toDate before calling getDSRChartDateWise. Both request methods post
 * the same three form fields to the same endpoint, turn a JSON array reply into one bar per
 * element labelled with its date, and send HTTP failures to the private onErrorResponse toast.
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

public class DSRFragmentCharts extends Fragment {
    BarChart mBarChart;
    private TextView mFromDate, mToDate;
    private Button mButtonSearch;
    /**
     * Set by getDSRChart or by the search click, and read later by the getParams overrides when
     * Volley builds each request body.
     */
    private String fromDate, toDate;
    String branchID;
    /**
     * Today's date as dd/MM/yyyy, computed once in onCreateView and read only by getDSRChart.
     */
    String curDate;

    public DSRFragmentCharts() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_dsrfragment_charts, container, false);
        // Empty when no branch id was saved, in which case an empty BranchID is posted.
        branchID = getActivity().getSharedPreferences("Branch", Context.MODE_PRIVATE).getString("branchID", "");
        mFromDate = mView.findViewById(R.id.dsr_char_from_date);
        mToDate = mView.findViewById(R.id.dsr_char_to_date);
        mButtonSearch = mView.findViewById(R.id.btn_dsr_chart_search);
        mBarChart = mView.findViewById(R.id.DSR_BarChart);

        Calendar objCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // Must be set before the getDSRChart call below, which copies it into both date fields.
        curDate = dateFormat.format(objCalendar.getTime());
        getDSRChart();       // Hit API of current date chart!!

        mFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFromDate();
            }
        });

        mToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getToDate();
            }
        });

        mButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text comes from the pickers, which always write the padded dd/MM/yyyy form.
                fromDate = mFromDate.getText().toString();
                toDate = mToDate.getText().toString();
                // Each empty field stops the search with its own toast. The from field is checked
                // first, so when both are empty only the from message shows. The order of the two
                // dates is not compared.
                if (fromDate.equals("")) {
                    Toast.makeText(getActivity(), "select from date", Toast.LENGTH_SHORT).show();
                } else if (toDate.equals("")) {
                    Toast.makeText(getActivity(), "select to date", Toast.LENGTH_SHORT).show();
                } else {
                    getDSRChartDateWise();     // Hit API of DateWise Chart!!
                }
            }
        });
        return mView;
    }

    //TODO: Chart by current date!!
    private void getDSRChart() {
        // Overwrites any dates a previous search left in the fields, so this request always asks
        // for today only.
        fromDate = curDate;
        toDate = curDate;
        String URLChart = "https://www.dsr-service.example/WebService.asmx/" + "DSRDetailsDateWise";

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BranchID", branchID);
            jsonObject.put("Fromdate", fromDate);
            jsonObject.put("Todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled on the main thread, where the chart and toasts can be touched
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLChart, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has been detached, and returning early
                // avoids building toasts with a null Activity.
                if (getActivity() == null) return;
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<BarEntry> entries = new ArrayList<>();
                // An empty body and the exact text "[]" each get their own message; any other text
                // is parsed as a JSON array.
                if (response.equals("")) {
                    Toast.makeText(getActivity(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(getActivity(), "There is no record.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Element i becomes bar i with its Qty as the height, so an element
                            // with Qty "4.5" gives a bar 4.5 high at index i.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String dsrDate = jsonObject.getString("Date");
                                String dsrQty = jsonObject.getString("Qty");
                                dates.add(dsrDate);
                                entries.add(new BarEntry(Float.parseFloat(dsrQty), i));
                            }
                            BarDataSet dataSet = new BarDataSet(entries, "Qty");
                            // dates and entries share indexes, so each Date label sits under the
                            // bar built from the same element.
                            BarData data = new BarData(dates, dataSet);
                            mBarChart.setData(data);
                            // Animates the bars along both axes over 2000 ms each, replaying on
                            // every new data set.
                            mBarChart.animateXY(2000, 2000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                // Only an HTTP 504 status gets the request-timeout object from Utility. Any other
                // status, or no networkResponse at all (for example no connection), gets the
                // generic error object.
                if (volleyError.networkResponse != null) {
                    if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        // The DSRFragmentCharts.this qualifier is required. Inside this anonymous
                        // listener the bare name onErrorResponse finds only the listener's own
                        // VolleyError method, so the outer JSONObject overload would not be
                        // reached.
                        DSRFragmentCharts.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else
                        DSRFragmentCharts.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                } else
                    DSRFragmentCharts.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the values posted are
                // the fields' contents at that moment.
                Map<String, String> map = new HashMap<>();
                map.put("BranchID", branchID);
                map.put("Fromdate", fromDate);
                map.put("Todate", toDate);
                return map;
            }
        };
        // Ten-second initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    //TODO: Select To date from current date!!
    private void getToDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 0);
        Date newDate = c.getTime();
        Calendar cal = Calendar.getInstance();
        // The picker opens on today's year, month and day.
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker;
        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                if (selectedDay < 10) {
                    selectedDay = Integer.parseInt("0" + selectedDay);
                } else if (selectedMonth < 10) {
                    selectedMonth = Integer.parseInt("0" + selectedMonth);
                }

                // DatePicker months are zero-based, hence the +1: day 5 with month index 2 becomes
                // "5/3/" followed by the year.
                String selectedDate = (selectedDay) + "/" + (selectedMonth + 1) + "/" + selectedYear;
                Date date = null;
                // Parsing with the unpadded d/M/yyyy pattern accepts both one- and two-digit day
                // and month values.
                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = sdf.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy");

                // Reformatting with dd/MM/yyyy pads "5/3/..." to "05/03/...", the same shape as
                // curDate and the from field.
                mToDate.setText(sdfs.format(date));
            }
        }, year, month, day);
        datePicker.show();
    }

    //TODO: Select From date from current date!!
    private void getFromDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 0);
        Date newDate = c.getTime();
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker;
        datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                if (selectedDay < 10) {
                    selectedDay = Integer.parseInt("0" + selectedDay);
                } else if (selectedMonth < 10) {
                    selectedMonth = Integer.parseInt("0" + selectedMonth);
                }

                // Same zero-based month conversion as in getToDate, after which the result is
                // padded and written into the from field.
                String selectedDate = (selectedDay) + "/" + (selectedMonth + 1) + "/" + selectedYear;
                Date date = null;
                SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                try {
                    date = sdf.parse(selectedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat sdfs = new SimpleDateFormat("dd/MM/yyyy");

                mFromDate.setText(sdfs.format(date));
            }
        }, year, month, day);
        datePicker.show();
    }

    // TODO: Search Chart by dates..also hit dsr chart api!!
    private void getDSRChartDateWise() {
        // Unlike getDSRChart, it keeps fromDate and toDate as the search click set them, so it is
        // only called after both fields are non-empty.
        String URLChart = "https://www.dsr-service.example/WebService.asmx/" + "DSRDetailsDateWise";

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BranchID", branchID);
            jsonObject.put("Fromdate", fromDate);
            jsonObject.put("Todate", toDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLChart, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reply and error handling match getDSRChart: a guard for a detached fragment,
                // messages for an empty body or "[]", and one bar per element.
                if (getActivity() == null) return;
                ArrayList<String> dates = new ArrayList<>();
                ArrayList<BarEntry> entries = new ArrayList<>();
                if (response.equals("")) {
                    Toast.makeText(getActivity(), "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(getActivity(), "There is no record.", Toast.LENGTH_SHORT).show();
                } else {
                    if (!response.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String dsrDate = jsonObject.getString("Date");
                                String dsrQty = jsonObject.getString("Qty");
                                dates.add(dsrDate);
                                entries.add(new BarEntry(Float.parseFloat(dsrQty), i));
                            }
                            BarDataSet dataSet = new BarDataSet(entries, "Qty");
                            BarData data = new BarData(dates, dataSet);
                            mBarChart.setData(data);
                            mBarChart.animateXY(2000, 2000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                if (volleyError.networkResponse != null) {
                    // As in getDSRChart, a 504 status gets the timeout object and every other
                    // failure gets the generic one.
                    if (volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        DSRFragmentCharts.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else
                        DSRFragmentCharts.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                } else
                    DSRFragmentCharts.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("BranchID", branchID);
                map.put("Fromdate", fromDate);
                map.put("Todate", toDate);
                return map;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    //TODO: Show error toast for a failed chart request!!
    private void onErrorResponse(JSONObject errorObject) {
        if (errorObject != null) {
            Toast.makeText(getActivity(), "Error while loading DSR " + errorObject.toString(), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(getActivity(), "Error while loading DSR", Toast.LENGTH_SHORT).show();
    }
}
