/*
 * Records a package sale for the branch stored in shared preferences. getPackages fills the
 * spinner from a web service and keeps the raw array in jsonArray. A spinner selection or a
 * kit-count edit calls getPackageDetail, which rebuilds the parallel lists mRDPLList and
 * mPrdIdList, scales each product quantity by the kit count and shows the cash total. Saving
 * checks the form, posts the sale header in saveRDPL, and on a returned sale id posts one detail
 * line per product through addMLMDetail, each waiting for the previous one's success. Every call
 * is a Volley form POST whose callbacks update the shared fields and views.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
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
import com.lornelia.dsrapp.rdpl.adapter.RDPLListAdapter;
import com.lornelia.dsrapp.rdpl.model.RDPLModel;
import com.lornelia.dsrapp.rdpl.utils.Utility;
import com.technowingsolution.rdpl.Constant;
import com.technowingsolution.rdpl.utils.SeparatorDecoration;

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
 * Holds the form state between asynchronous callbacks; many fields below are written by one
 * request's response and read by a later request or click.
 */
public class RDPLEntry extends AppCompatActivity {

    EditText mCustName, mContact, mAddress, mKit;
    TextView mDate;
    Spinner mSpinPackageName;
    TextView mPackagePoint;
    Button mButtonSave;

    RDPLListAdapter mAdapter;
    private RDPLEntry mContext;
    /**
     * Spinner labels, appended in the same order as jsonArray, so a spinner position indexes the
     * matching package object.
     */
    ArrayList<String> mPackageNames = new ArrayList<>();
    RecyclerView mRecyclerView;
    /**
     * Product rows of the current package; mPrdIdList holds the product id at the same index, and
     * getPackageDetail clears and refills both together.
     */
    ArrayList<RDPLModel> mRDPLList = new ArrayList<>();
    ArrayList<String> mPrdIdList = new ArrayList<>();
    String userId, branchID, rdplCustName, rdplDate, rdplAddress, rdplKit, rdplTotalCost, rdplPkgName, rdplContact;
    TextView mCashReceivedAmt;

    Constant.TransitionType type;
    Toolbar mToolbar;

    String packageName, prdName, rate, qty,packageAmt;
    String selectedPackageAmount;
    /**
     * Raw package array from getPackages; the spinner listener reads PackageID and PackageAmount
     * from it by position.
     */
    JSONArray jsonArray;
    /**
     * prdId ends up as the ProductID of the last row of the most recent package-detail response,
     * and stays null until one arrives.
     */
    String pkgId, prdId;
    /**
     * Text of the kit field; it starts as "0", so the first package load uses each product's own
     * quantity unchanged.
     */
    String qtyEdt = "0";
    int kitQty;
    String qty1, rate1,kitQtyText;
    /**
     * Sent as the ID field of the sale header; nothing here changes it, so every save posts "0".
     */
    String rdplId= "0";
    /**
     * Sale id from the header response, sent as MLMSaleID with each detail line.
     */
    String saleId;
    /**
     * Result text of the latest detail-line response, compared with "Success" to decide whether
     * the chain continues.
     */
    String message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_rdplentry);

        mContext = this;

        // Null when the starting intent carries no anim_type extra, in which case initAnimation
        // sets no transition.
        type = (Constant.TransitionType) getIntent().getSerializableExtra("anim_type");
        initAnimation();
        // Only API levels above Lollipop get the non-overlapping enter transition.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setAllowEnterTransitionOverlap(false);
        }


        // Both ids default to an empty string when nothing was stored, and are then sent as such
        // in every request.
        SharedPreferences sharedPreferences = getSharedPreferences("UserId", MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");

        SharedPreferences preferences = getSharedPreferences("Branch", MODE_PRIVATE);
        branchID = preferences.getString("branchID", "");

        mToolbar = findViewById(R.id.toolbar);

        mToolbar.setTitle("RDPL Sale Entry");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RDPLEntry.this, DashBoard.class);
                // With CLEAR_TOP, a dashboard already in the task is brought forward and the
                // activities above it, this one included, are finished.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });


        mCustName = findViewById(R.id.edt_cust_name_rdpl);
        mContact = findViewById(R.id.edt_contact_rdpl);
        mDate = findViewById(R.id.date_rdpl);
        mAddress = findViewById(R.id.edt_address_rdpl);
        mKit = findViewById(R.id.edt_kit_rdpl);
        mPackagePoint = findViewById(R.id.txt_package_point);
        mSpinPackageName = findViewById(R.id.package_name_spinner);
        mCashReceivedAmt = findViewById(R.id.txt_cash_received_amount);
        mButtonSave = findViewById(R.id.button_save_rdpl);


        mRecyclerView = findViewById(R.id.recycler_product_detail);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // To add a separator line between items in your RecyclerView
        SeparatorDecoration decoration = new SeparatorDecoration(this, Color.GRAY, 1.5f);
        mRecyclerView.addItemDecoration(decoration);


        // The date field starts at today in the same dd/MM/yyyy form that getDate writes and
        // saveRDPL sends.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String strDate = dateFormat.format(c.getTime());
        mDate.setText(strDate);

        // The date is a TextView, so it changes only through the picker opened here.
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();


            }
        });
        // Every edit of the kit field reloads the package rows, so quantities and the cash total
        // follow the kit count.
        mKit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // An empty field counts as one kit and reloads at base quantities.
                qtyEdt = String.valueOf(s);
                if (qtyEdt.equals("")){
                    qtyEdt = "1";
                    getPackageDetail();
                }else if(Integer.parseInt(qtyEdt) <= 1){
                    getPackageDetail();
                }
                else if (Integer.parseInt(qtyEdt) > 1){

                    // For two or more kits the count is kept as text for getPackageDetail; for
                    // example typing 3 turns a product row of Qty 2 into 6.
                    kitQty = Integer.parseInt(qtyEdt);

                    // the kit count; getPackageDetail multiplies each product's own quantity by it
                     kitQtyText = String.valueOf(kitQty);

                    if (!kitQtyText.isEmpty()){

                        getPackageDetail();
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Without a network the spinner stays empty, so no package can be selected and saving
        // stops at the Select Package check.
        if (Utility.isNetworkAvailable(mContext)) {

             getPackages();

        }

        // Each selection shows the package amount in mPackagePoint and reloads that package's
        // product rows.
        mSpinPackageName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                adapterView.getItemAtPosition(position).toString();
                try {
                    // The position maps into jsonArray because mPackageNames was built from it in
                    // the same order.
                    pkgId = jsonArray.getJSONObject(position).getString("PackageID");
                    selectedPackageAmount = jsonArray.getJSONObject(position).getString("PackageAmount");

                    mPackagePoint.setText(selectedPackageAmount);

                    // The detail request runs asynchronously, so the check below sees prdId from
                    // the previously loaded rows, not from the package just requested.
                    getPackageDetail();
                    // no product is known before the first package's rows are in, and a request without one fails
                    if (prdId != null) {
                        getProductStock();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order and report only the first missing item: name,
                // contact, address, then at least one loaded product row.
                rdplCustName = mCustName.getText().toString();
                rdplAddress = mAddress.getText().toString();
                rdplDate = mDate.getText().toString();
                rdplContact = mContact.getText().toString();
                rdplTotalCost = mCashReceivedAmt.getText().toString();

                if (rdplCustName.equals("")){


                    Toast.makeText(RDPLEntry.this, "Enter Name", Toast.LENGTH_SHORT).show();

                }else if(rdplContact.equals("")){

                    Toast.makeText(RDPLEntry.this, "Enter Contact Number", Toast.LENGTH_SHORT).show();

                }else if (rdplAddress.equals("")){

                    Toast.makeText(RDPLEntry.this, "Enter Address", Toast.LENGTH_SHORT).show();

                }else if (mRDPLList.isEmpty()){

                    Toast.makeText(RDPLEntry.this, "Select Package", Toast.LENGTH_SHORT).show();

                }else {
                    // Kit text is read only now, so the saved value is whatever the field holds at
                    // the moment of saving, even if empty.
                    rdplKit = mKit.getText().toString();

                    rate1 = mRDPLList.get(0).getRate();

                    // The header goes first because its returned sale id is needed by every detail
                    // line.
                    saveRDPL();

                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes with the reverse of the enter transition, returning to the previous screen
        // rather than the dashboard.
        finishAfterTransition();
        return true;
    }

    /**
     * Only the SlideJava type sets an enter transition, a slide in from the end edge with an
     * overshooting interpolator; other types leave the window default.
     */
    private void initAnimation() {
        if (null != type) {
            switch (type) {
                case SlideJava:
                    Slide slide = new Slide();
                    slide.setSlideEdge(Gravity.END);
                    slide.setDuration(getResources().getInteger(R.integer.anim_duration_very_long));
                    slide.setInterpolator(new AnticipateOvershootInterpolator());
                    getWindow().setEnterTransition(slide);
                    break;
            }
        }
    }

    /**
     * Asks the service for the stock of prdId in this branch; the success callback does nothing
     * with the reply, so only failures reach the user through onErrorResponse.
     */
    private void getProductStock(){

        String URL = "https://www.salesdesk.example/WebService.asmx/" + "CheckProductStock";

        // Each request builds its own Volley queue from this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {

            obj.put("ProductID", prdId);
            obj.put("BranchID", branchID);
            obj.put("flag", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 504 gateway timeout maps to the request-timeout error object; any other
                // status, or a failure with no response at all, maps to the customer error object.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLEntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("ProductID", prdId);
                map.put("BranchID", branchID);
                map.put("flag", "1");
                return map;
            }
        };

        // Ten-second initial timeout with Volley's default retry count and backoff multiplier;
        // every request in this class uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Posts the sale header built from the fields captured on the save click plus the selected
     * package name; a non-empty sale id in the reply starts the detail chain.
     */
    private void saveRDPL() {

         // The spinner's adapter holds the package name strings, so the selected item is the
         // chosen package name.
         rdplPkgName = (String) mSpinPackageName.getSelectedItem();


        String URL = "https://www.salesdesk.example/WebService.asmx/" + "addMLMSale";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {

            obj.put("ID", rdplId);
            obj.put("Date", rdplDate);
            obj.put("Customer", rdplCustName);
            obj.put("Flag", "1");
            obj.put("UserID", userId);
            obj.put("Address", rdplAddress);
            obj.put("TotalCost", rdplTotalCost);
            obj.put("BranchID", branchID);
            obj.put("Contact", rdplContact);
            obj.put("PackageName", rdplPkgName);
            obj.put("Kit", rdplKit);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty reply ends the save without any message.
                if (!response.isEmpty()) {

                    try {
                        JSONArray array = new JSONArray(response);
                        // With several array elements the last RetrunValue wins; an empty array
                        // leaves saleId empty and nothing further is sent.
                        saleId = "";
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);

                            saleId = jsonObject.getString("RetrunValue");

                        }

                        if (!saleId.isEmpty()){

                            // Details start at row 0 and are chained, so they are posted strictly
                            // one after another rather than in parallel.
                            addMLMDetail(0);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {

                        RDPLEntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("ID", rdplId);
                map.put("Date", rdplDate);
                map.put("Customer", rdplCustName);
                map.put("Flag", "1");
                map.put("UserID", userId);
                map.put("Address", rdplAddress);
                map.put("TotalCost", rdplTotalCost);
                map.put("BranchID", branchID);
                map.put("Contact", rdplContact);
                map.put("PackageName", rdplPkgName);
                map.put("Kit", rdplKit);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    // one detail line for the product at this index of the package's rows; the next one follows its success
    private void addMLMDetail(final int index) {

        // The same index in both lists names the same product, since getPackageDetail appends to
        // them together; index must stay below the row count.
        final String productId = mPrdIdList.get(index);
        final RDPLModel product = mRDPLList.get(index);

        String URL = "https://www.salesdesk.example/WebService.asmx/" + "addMLMSaleDetail";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {

            obj.put("MLMSaleID", saleId);
            obj.put("ProductID", productId);
            obj.put("UserID", userId);
            obj.put("BranchID", branchID);
            // Qty is the kit-scaled quantity shown in the list, and Rate is the per-unit rate from
            // the package detail.
            obj.put("Qty", product.getQty());
            obj.put("Rate", product.getRate());
            obj.put("flag", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body or an empty array stops the chain with a toast, and the remaining
                // rows are not sent.
                if (response.equals("")) {
                    Toast.makeText(RDPLEntry.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(RDPLEntry.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else {

                    try {

                        JSONArray array = new JSONArray(response);

                        for (int i =0; i <array.length(); i++){
                            JSONObject jsonObject = array.getJSONObject(i);

                             // As with the header, the last element's value decides the outcome.
                             message = jsonObject.getString("RetrunValue");

                        }

                        // Example with three rows: successes at index 0 and 1 each send the next
                        // row, and the success at index 2 is the last one, which shows the save
                        // message. Any other message stops the chain with no toast.
                        if (message.equals("Success") && index + 1 < mRDPLList.size()){

                            addMLMDetail(index + 1);

                        }else if (message.equals("Success")){

                            Toast.makeText(RDPLEntry.this, "Save Record", Toast.LENGTH_SHORT).show();

                            mCustName.setText("");
                            mContact.setText("");
                            mAddress.setText("");
                            // Setting the kit to "0" fires the text watcher, which reloads the
                            // current package at its base quantities and recomputes the cash
                            // total; the spinner keeps its selection.
                            mKit.setText("0");

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLEntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("MLMSaleID", saleId);
                map.put("ProductID", productId);
                map.put("UserID", userId);
                map.put("BranchID", branchID);
                map.put("Qty", product.getQty());
                map.put("Rate", product.getRate());
                map.put("flag", "1");
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Fetches the product rows of pkgId and rebuilds the list, adapter and cash total from them.
     * It runs on every spinner selection and every kit-field edit, each time as a fresh request
     * whose reply replaces the rows shown.
     */
    private void getPackageDetail() {

        String URL = "https://www.salesdesk.example/WebService.asmx/" + "getPackageDetails";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {

            obj.put("PackageID", pkgId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // On an empty body or an empty array the lists are not cleared, so the previously
                // shown rows and total remain and can still be saved.
                if (response.equals("")) {
                    Toast.makeText(RDPLEntry.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(RDPLEntry.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONArray array = new JSONArray(response);
                        // Cleared together and refilled in the same loop, so index i names the
                        // same product in both lists.
                        mRDPLList.clear();
                        mPrdIdList.clear();

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);

                            prdId  = jsonObject.getString("ProductID");
                            prdName = jsonObject.getString("ProductName");
                            rate = jsonObject.getString("Rate");
                            qty = jsonObject.getString("Qty");




                            int total = 0;

                            // Example with Rate 150 and Qty 2: a kit count of 0 or 1 gives total
                            // 300; a count of 3 rewrites qty to 6 and gives 900, and that scaled
                            // qty is what the row shows and what addMLMDetail later posts.
                            if (Integer.parseInt(qtyEdt) <= 1) {
                                 total = Integer.parseInt(qty) * Integer.parseInt(rate);

                            }else if (kitQtyText != null){
                                qty = String.valueOf(Integer.parseInt(qty) * Integer.parseInt(kitQtyText));
                                 total = Integer.parseInt(qty) * Integer.parseInt(rate);

                            }else {
                                 total = Integer.parseInt(qty) * Integer.parseInt(rate);

                            }


                            RDPLModel model = new RDPLModel(prdName, rate, qty, total);

                            mRDPLList.add(model);
                            mPrdIdList.add(prdId);
                        }

                        if (!mRDPLList.isEmpty()) {

                            // A new adapter is attached on every reload instead of notifying the
                            // old one.
                            mAdapter = new RDPLListAdapter(getApplicationContext(), mRDPLList);
                            mRecyclerView.setAdapter(mAdapter);

                            int cashTotal = 0;

                            for (int i= 0; i <mRDPLList.size(); i++){

                                 // The label is rewritten on each pass, so after the loop it holds
                                 // the sum of all row totals; rows of 900 and 200 show 1100. This
                                 // text is what saveRDPL posts as TotalCost.
                                 cashTotal += Integer.parseInt(mRDPLList.get(i).getTotal());

                                mCashReceivedAmt.setText(String.valueOf(cashTotal));

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLEntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("PackageID", pkgId);
                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Loads the branch's packages; names are appended to mPackageNames without clearing it first.
     */
    private void getPackages(){

        String URL = "https://www.salesdesk.example/WebService.asmx/" + "getPackage";

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JSONObject obj = new JSONObject();
        try {

            obj.put("BranchID", branchID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.equals("")) {
                    Toast.makeText(RDPLEntry.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();

                } else if (response.equals("[]")) {

                    Toast.makeText(RDPLEntry.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // Kept as a field so the spinner listener can look up the id and amount of
                        // the selected position later.
                        jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            packageName = jsonObject.getString("PackageName");
                            packageAmt = jsonObject.getString("PackageAmount");

                            mPackageNames.add(packageName);


                        }

                        ArrayAdapter adapter = new ArrayAdapter(RDPLEntry.this, android.R.layout.simple_spinner_dropdown_item, mPackageNames);
                        // From here on, the selection listener reads jsonArray at whichever
                        // position the user picks.
                        mSpinPackageName.setAdapter(adapter);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        RDPLEntry.this.onErrorResponse(Utility.getRequestTimeOutError());
                    } else {
                        RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                    }
                } else {
                    RDPLEntry.this.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("BranchID", branchID);

                return map;
            }
        };


        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

    /**
     * Opens a date picker set to today and writes the picked date into mDate as dd/MM/yyyy.
     */
    private void getDate(){

        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 0);
        cal.getTime();

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(RDPLEntry.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        int day = dayOfMonth;
                        int month = monthOfYear;

                        if (dayOfMonth < 10){

                            day = Integer.parseInt("0"+dayOfMonth);

                        }else if(monthOfYear < 10){

                            month = Integer.parseInt("0"+monthOfYear);
                        }

                        // DatePicker months are zero-based
                        month++;

                        // Example: day 5 with month index 2 builds 5/3 plus the year; parsing with
                        // d/M/yyyy and formatting with dd/MM/yyyy yields 05/03 plus the year, so
                        // the zero padding comes from outFormat.
                        String input_date = day + "/" + month + "/" + year;

                        SimpleDateFormat inFormat = new SimpleDateFormat("d/M/yyyy");
                        Date date = null;

                        try {
                            date = inFormat.parse(input_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat outFormat = new SimpleDateFormat("dd/MM/yyyy");
                        String formattedDate = outFormat.format(date);

                        mDate.setText(formattedDate);

                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();


    }

    /**
     * Shared toast for all request failures; the error object, when present, is appended as its
     * JSON text.
     */
    private void onErrorResponse(JSONObject customerErrorJSONObject) {
        if (customerErrorJSONObject != null) {
            Toast.makeText(RDPLEntry.this, "Error while loading data " + customerErrorJSONObject.toString(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(RDPLEntry.this, "Error while loading data", Toast.LENGTH_SHORT).show();
        }
    }
}
