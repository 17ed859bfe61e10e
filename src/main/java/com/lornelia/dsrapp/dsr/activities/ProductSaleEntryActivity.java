/*
 * Records product sales for one customer and shows the entries saved on this screen. The customer
 * comes from the launching Intent, and the staff and branch details come from SharedPrefManager.
 * getProduct fills the product spinner from a web service. Picking a product sets the unit cost
 * and the product ID, and the quantity watcher keeps the row total in step. Save asks for
 * confirmation, checks quantity and validity, then calls getProductSale. On success, showList
 * appends the row and adds it to the running final amount. All steps share state through the
 * String fields, which listeners set and which getParams and prepearData read later, so a product
 * must be selected before a save sends a product ID.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.lornelia.dsrapp.dsr.adapters.ProductSaleEntryAdapter;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.model.ProductSaleEntryModel;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;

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
 * Single screen that gathers sale inputs, posts each sale separately and keeps a local list of the
 * sales saved while it is open.
 */
public class ProductSaleEntryActivity extends AppCompatActivity {

    TextView mTxtStaffName, mTxtCustomerName, mTxtBranchName, mTxtDate, mTxtTotal, mTxtFinalAmt;
    Button mBtnSave;
    Spinner mProdSpinner;
    EditText mEdtQyantity, mEdtCost, mEdtValidity;
    private ProductSaleEntryActivity mContext;
    Toolbar mToolbar;
    RecyclerView mRecyclerView;
    /**
     * Listeners fill these fields and the request and list code read them later. ID and discount
     * are never reassigned here, so every save sends both as "0".
     */
    String staffName, currentDate, branchName, custName, staffId, productId, custId,
            quantity, cost, strCost, enteredQuantity, spCost, branchId, authCode, discount = "0", prodName, prdId, prdName, ID = "0", validity;
    /**
     * Running sum of the row totals of successful saves, shown in mTxtFinalAmt.
     */
    double totalAmount = 0;
    private static final String TAG = ProductSaleEntryActivity.class.getSimpleName();
    ProductSaleEntryAdapter mAdapter;
    /**
     * modelArrayList gains one model per successful save. After prepearData, mArrayList refers to
     * that same list.
     */
    ArrayList<ProductSaleEntryModel> mArrayList, modelArrayList = new ArrayList<>();
    /**
     * Product names in the same order as the getProduct JSON array, so a spinner position indexes
     * that array directly.
     */
    ArrayList<String> arrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sale_entry);

        mContext = this;
        initialise();

        custId = getIntent().getStringExtra("customerID");
        custName = getIntent().getStringExtra("Name");

        mToolbar.setTitle("Product Sale Entry");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation clears the task and starts the customer list afresh, so this
                // screen is not left on the back stack.
                Intent mIntent = new Intent(mContext, CustomerListActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mIntent);
            }
        });

        staffName = SharedPrefManager.getmInstance(mContext).getStaffName();
        branchName = SharedPrefManager.getmInstance(mContext).getBranchName();
        staffId = SharedPrefManager.getmInstance(mContext).getStaffId();
        branchId = SharedPrefManager.getmInstance(mContext).getBranchId();
        authCode = SharedPrefManager.getmInstance(mContext).getAuthCode();

        mTxtBranchName.setText(branchName);
        mTxtStaffName.setText(staffName);
        mTxtCustomerName.setText(custName);

        // currentDate starts as today in zero-padded dd/MM/yyyy and is sent as the "Date"
        // parameter unless the date picker replaces it.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        currentDate = formattedDate;
        mTxtDate.setText(formattedDate);
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDate();
            }
        });
    }

    private void initialise() {
        mToolbar = findViewById(R.id.toolbar);
        mTxtStaffName = findViewById(R.id.txt_staffId);
        mTxtBranchName = findViewById(R.id.txt_branchId);
        mTxtCustomerName = findViewById(R.id.txt_cust_name_prod_sale_entry);
        mTxtDate = findViewById(R.id.score_date);
        mProdSpinner = findViewById(R.id.spinner_product);
        mEdtQyantity = findViewById(R.id.edt_quantity_product_sale);
        mEdtCost = findViewById(R.id.edt_cost_product_sale);
        mTxtTotal = findViewById(R.id.txt_total_cost_product_sale);
        mRecyclerView = findViewById(R.id.recyclerview_product_sale);
        // The recycler needs a layout manager before showList sets its adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mTxtFinalAmt = findViewById(R.id.final_amt_product_sale);
        mBtnSave = findViewById(R.id.btn_save_product_sale);
        mEdtValidity = findViewById(R.id.edt_validity_product_sale);

        mEdtQyantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Resets the total to the unit cost before each edit, so a row never keeps a total
                // based on the previous quantity.
                String cost = mEdtCost.getText().toString();
                mTxtTotal.setText(String.valueOf(cost));
                spCost = mTxtTotal.getText().toString();

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three cases. With an empty field, the total is the unit cost. With a quantity
                // above 1 and a cost matching the numeric pattern (such as "12", "12.5" or ".5"),
                // the total is their product: quantity 3 and cost 12.5 give 37.5. Anything else,
                // including quantity 1 or 0, shows the cost text unchanged.
                enteredQuantity = String.valueOf(s);
                if (enteredQuantity.equals("")) {
                    enteredQuantity = mEdtQyantity.getText().toString();
                    String cost = mEdtCost.getText().toString();
                    mTxtTotal.setText(String.valueOf(cost));
                    spCost = mTxtTotal.getText().toString();
                } else if (Double.parseDouble(enteredQuantity) > 1 && mEdtCost.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    String cost = mEdtCost.getText().toString();
                    double total = Double.parseDouble(enteredQuantity) * Double.parseDouble(cost);
                    mTxtTotal.setText(String.valueOf(total));
                    spCost = mTxtTotal.getText().toString();
                } else {
                    String cost = mEdtCost.getText().toString();
                    mTxtTotal.setText(String.valueOf(cost));
                    spCost = mTxtTotal.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Takes the field values at click time. The confirmation callback and getParams use these
        // values, not whatever the fields hold later.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spCost = mTxtTotal.getText().toString();
                strCost = mEdtCost.getText().toString();
                quantity = mEdtQyantity.getText().toString();
                validity = mEdtValidity.getText().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Save");
                builder.setMessage("Do you want to save?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the exact texts "0" and "" are rejected for each field. A rejection
                        // puts an error on that field and sends no request.
                        if(!quantity.equals("0") && !quantity.equals("")){
                            if(!validity.equals("")&& !validity.equals("0")){
                                getProductSale();
                            }else{
                                mEdtValidity.setError("Insert proper Validity..");
                            }
                        }else{
                            mEdtQyantity.setError("Please enter proper quantity..");
                        }
                    }
                });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();

            }
        });


        getProduct();
    }

    /**
     * Posts one sale as form parameters and expects a JSON array in reply.
     */
    private void getProductSale() {
        String url = "https://www.salesportal.example/webservice.asmx/" + "InsertProductSale";
        // A new request queue is created on every save.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        ProgressDialog.startProgressDialog(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "ProductSaleResponse : " + response);
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String ReturnValue = "";
                        // Only the last element's "RetrunValue" is kept. An empty array leaves "",
                        // which counts as not saved.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ReturnValue = jsonArray.getJSONObject(i).getString("RetrunValue");
                        }
                        // Every path stops the progress dialog: success, failure, JSON error,
                        // empty reply and network error.
                        ProgressDialog.stopProgressDialog();
                        if (ReturnValue.equals("Success")) {

                            Toast.makeText(mContext, "Entry Saved", Toast.LENGTH_SHORT).show();
                            // showList must run before mTxtTotal is cleared, because it parses
                            // that text to update the final amount.
                            showList();
                            mEdtQyantity.setText("");
                            mEdtCost.setText("");
                            mEdtValidity.setText("");
                            mTxtTotal.setText("");
                        } else {
                            Toast.makeText(mContext, "Not saved...", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.stopProgressDialog();
                        e.printStackTrace();
                    }
                } else {
                    ProgressDialog.stopProgressDialog();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ID", ID);
                params.put("Date", currentDate);
                params.put("staffID", staffId);
                params.put("ProductID", productId);
                params.put("BranchID", branchId);
                params.put("Qty", quantity);
                params.put("Discount", discount);
                params.put("Cost", strCost);
                params.put("CustomerID", custId);
                params.put("ValidityInDays", validity);


                Log.e(TAG, "ProdSaleEntryParams: " + params);
                return params;
            }
        };
        // 10000 ms timeout with Volley's default retry count and backoff multiplier. The same
        // policy is used in getProduct.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Adds this row's total to the displayed final amount: 100.0 plus 37.5 shows 137.5. It then
     * rebuilds the adapter over the whole accumulated list.
     */
    private void showList() {
        totalAmount = Double.parseDouble(mTxtTotal.getText().toString()) + Double.parseDouble(mTxtFinalAmt.getText().toString());
        mTxtFinalAmt.setText(String.valueOf(totalAmount));
        mArrayList = prepearData();
        mAdapter = new ProductSaleEntryAdapter(mContext, mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        Log.e(TAG, "SaleArrayList: " + mArrayList);
    }

    /**
     * Appends one model with the selected product name, the unit cost and the row total. It
     * returns the shared list, so every earlier successful save stays listed.
     */
    private ArrayList<ProductSaleEntryModel> prepearData() {
        ProductSaleEntryModel model = new ProductSaleEntryModel();
        model.setProductName(prodName);
        model.setCost(strCost);
        model.setTotal(String.valueOf(spCost));
        modelArrayList.add(model);
        return modelArrayList;
    }

    /**
     * Loads the product catalogue into the spinner. An empty reply or "[]" only shows a toast.
     */
    private void getProduct() {
        final String url = "https://www.salesportal.example/webservice.asmx/" + "getProduct";
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Toast.makeText(ProductSaleEntryActivity.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else if (response.equals("[]")) {
                    Toast.makeText(ProductSaleEntryActivity.this, "There is no record.", Toast.LENGTH_SHORT).show();
                } else if (!response.isEmpty()) {

                    try {
                        // Declared final so the selection listener can read the chosen product
                        // back from the same array by position.
                        final JSONArray jsonArray = new JSONArray(response);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // These fields are overwritten on each pass and end up holding the
                            // last product's values.
                            prdId = jsonObject.getString("ID");
                            prdName = jsonObject.getString("ProductName");
                            cost = jsonObject.getString("Cost");
                            arrayList.add(prdName);}
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ProductSaleEntryActivity.this,
                                    android.R.layout.simple_spinner_dropdown_item, arrayList);
                            mProdSpinner.setAdapter(adapter);
                            // On selection, the product name, ID and cost come from the JSON
                            // object at that position. Both the cost field and the total are reset
                            // to the unit cost, whatever quantity is entered.
                            mProdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        prodName = jsonArray.getJSONObject(position).getString("ProductName");
                                        productId = jsonArray.getJSONObject(position).getString("ID");
                                        mEdtCost.setText(jsonArray.getJSONObject(position).getString("Cost"));
                                        mTxtTotal.setText(jsonArray.getJSONObject(position).getString("Cost"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        } catch(JSONException e){
                            e.printStackTrace();
                        }

                    }

                }
            }, new Response.ErrorListener() {
                // Errors are ignored here. No progress dialog was started for this request, so
                // there is none to stop.
                @Override
                public void onErrorResponse (VolleyError error){
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);

        }

        /**
         * Opens a date picker set to today that does not allow earlier dates. The chosen date
         * becomes currentDate.
         */
        private void getDate() {

            Calendar now = Calendar.getInstance();
            // Adding 0 days leaves the current instant, so mindate is now in epoch milliseconds.
            now.add(Calendar.DAY_OF_MONTH, 0);
            long mindate = (now.getTime().getTime());

            Calendar calendar = Calendar.getInstance();
            int nYear = calendar.get(Calendar.YEAR);
            int nMonth = calendar.get(Calendar.MONTH);
            int nDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(ProductSaleEntryActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // parseInt of "0" plus a number gives back the same number, so these branches
                    // add no padding. DatePicker months are 0-based, hence the +1.
                    if (day < 10) {
                        day = Integer.parseInt("0" + day);
                    } else if (month < 10) {
                        month = Integer.parseInt("0" + month);
                    }
                    month = month + 1;

                    String date = day + "/" + month + "/" + year;
                    String passingDate = null;
                    // Zero padding comes from this parse-and-format step: day 7 with month index 2
                    // gives "7/3/year", which is parsed with d/M/yyyy and formatted as
                    // "07/03/year".
                    SimpleDateFormat sdf = new SimpleDateFormat("d/M/yyyy");
                    Date d = null;
                    try {
                        d = sdf.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    passingDate = new SimpleDateFormat("dd/MM/yyyy").format(d);

                    mTxtDate.setText(passingDate);
                    currentDate = passingDate;

                }

            }, nYear, nMonth, nDay);
            datePickerDialog.show();
            // Disable selection of dates before today
            datePickerDialog.getDatePicker().setMinDate(mindate);
            // This call replaces the limit set above with mindate rounded down to a whole multiple
            // of 86400000 ms, the start of the current UTC day. For example, 90000000 rounds down
            // to 86400000.
            datePickerDialog.getDatePicker().setMinDate(mindate - mindate % (24 * 60 * 60 * 1000));
        }

    }
