/*
 * Screen that fetches, in parallel, the product names in this branch's stock and the list of all
 * branches, and offers both as autocomplete suggestions. It then posts the chosen product,
 * quantity, destination branch, remark and today's date to the InsertProduct_TransferRequest
 * method. The source branch is the ID saved under "branchID" in the "Branch" preferences. Product
 * and branch IDs come only from name-to-ID maps built in the list replies, and they are copied
 * into fields when the user picks a suggestion. A "1" reply returns to
 * ProductTransferDetailListActivity; the toolbar arrow and the back key also open that list.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to move a quantity of a product from this branch's stock to another branch: product
 * (from the branch's stock), quantity, destination branch, remark and today's date. The request
 * starts as "NotAllowed" (status "2") like a staff transfer request.
 */
public class AddNewProductTransferActivity extends AppCompatActivity {

    private static final String TAG = AddNewProductTransferActivity.class.getSimpleName();
    /**
     * Kept as the context for toasts, intents, adapters and request queues created inside the
     * anonymous listeners.
     */
    private AddNewProductTransferActivity mContext;
    private AutoCompleteTextView autoProductName, autoBranchName;
    private EditText edtQty, edtRemark;
    private String fromBranchId;
    private String currentDate;
    /**
     * strProductId and strBranchId are set only by picking a suggestion; they stay null if a name
     * is typed without choosing from the list.
     */
    private String strProductId, strBranchId, strQty, strRemark;
    /**
     * Display names in server order, filled once the list replies arrive; they feed the adapters.
     */
    private ArrayList<String> arrayListProduct = new ArrayList<>();
    private ArrayList<String> arrayListBranch = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_product_transfer);
        mContext = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Add New Product Transfer");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, ProductTransferDetailListActivity.class);
                // The list is started without finishing this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        SharedPreferences prefsBranch = getSharedPreferences("Branch", MODE_PRIVATE);
        fromBranchId = prefsBranch.getString("branchID", "");

        initialise();
    }

    private void initialise() {
        autoProductName = findViewById(R.id.auto_edt_product_search);
        autoBranchName = findViewById(R.id.auto_edt_to_branch_search);
        edtQty = findViewById(R.id.edt_qty_product_transfer);
        edtRemark = findViewById(R.id.edt_remark_product_transfer);
        Button btnSave = findViewById(R.id.btn_save_add_product_transfer);
        TextView tvCurrentDate = findViewById(R.id.current_date_add_product_transfer);
        // The date uses the device's default locale and is fixed when the screen opens, so the
        // request carries that day even if it is sent after midnight.
        currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
        tvCurrentDate.setText(currentDate);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity and remark are read untrimmed, so a value of only spaces passes the
                // emptiness check. The two names are checked only for being non-empty, not for
                // having been picked from the suggestions.
                strQty = edtQty.getText().toString();
                strRemark = edtRemark.getText().toString();
                if (autoProductName.getText().toString().equals("")) {
                    Toast.makeText(mContext, "Enter Product Name..", Toast.LENGTH_SHORT).show();
                } else if (strQty.equals("")) {
                    Toast.makeText(mContext, "Enter Quantity..", Toast.LENGTH_SHORT).show();
                } else if (autoBranchName.getText().toString().equals("")) {
                    Toast.makeText(mContext, "Enter Branch Name..", Toast.LENGTH_SHORT).show();
                } else if (strRemark.equals("")) {
                    Toast.makeText(mContext, "Enter remark", Toast.LENGTH_SHORT).show();
                } else {
                    insertNewProductTransfer();
                }
            }
        });

        // Both list requests run at once and may finish in either order; until each reply arrives,
        // its field shows no suggestions.
        getProductList();
        getBranchList();

        // A threshold of 1 shows suggestions from the first typed character.
        autoProductName.setThreshold(1);
        autoBranchName.setThreshold(1);
    }

    private void insertNewProductTransfer() {
        String URL = "https://www.staffportal.example/WebService.asmx/" + "InsertProduct_TransferRequest";

        // A new request queue is created for each request on this screen.
        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body does nothing at all: no message and no navigation.
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        String returnValue = "";
                        // Only the last array element's RetrunValue survives the loop. A missing
                        // key throws JSONException, which is only logged.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            returnValue = jsonArray.getJSONObject(i).getString("RetrunValue");
                        }
                        // Success is the string "1"; any other value is shown to the user exactly
                        // as it came back.
                        if (returnValue.equals("1")) {
                            Toast.makeText(mContext, "Successful..", Toast.LENGTH_SHORT).show();

                            Intent i = new Intent(mContext, ProductTransferDetailListActivity.class);
                            // CLEAR_TOP returns to an existing list in the task and closes the
                            // screens above it, including this one.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            Toast.makeText(mContext, returnValue, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "AddProductTransferException: " + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; the user gets no message.
                Log.e(TAG, "AddProductTransferError: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // ID, Flag and Status are the same constants on every request.
                params.put("ID", "0");
                params.put("Flag", "1");
                params.put("FromBranchID", fromBranchId);
                // An ID left null because no suggestion was picked is sent as an empty string
                // instead.
                params.put("ToBranchID", strBranchId == null ? "" : strBranchId);
                params.put("ProductID", strProductId == null ? "" : strProductId);
                params.put("Quantity", strQty);
                params.put("Remark", strRemark);
                params.put("Date", currentDate);
                params.put("Status", "2");
                return params;
            }
        };

        // Each attempt waits 10000 ms. With Volley's default single retry and multiplier 1, the
        // retry waits 20000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    /** The products of this branch's stock, by name. */
    private void getProductList() {
        String URL = "https://www.staffportal.example/WebService.asmx/" + "ProductStock";

        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The map is local to this reply and is captured by the item-click listener below,
                // which turns a picked name back into its ID.
                final HashMap<String, String> hashMap = new HashMap<>();
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String productName = jsonObject.getString("ProductName");
                            // Duplicate product names keep the ID of the later row in the map,
                            // while both appear in the list, so either pick yields that later ID.
                            hashMap.put(productName, jsonObject.getString("ProductID"));
                            arrayListProduct.add(productName);
                        }
                        autoProductName.setAdapter(new ArrayAdapter<>(mContext, R.layout.search_staff_name, arrayListProduct));
                        autoProductName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The lookup uses the adapter's item text, which is the product
                                // name as it was added to the list.
                                strProductId = hashMap.get(parent.getItemAtPosition(position).toString());
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failed product list is ignored, leaving the field without suggestions.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only products of the source branch are requested.
                params.put("BranchID", fromBranchId);
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    /**
     * Same pattern as the product list, with branch names and IDs read from the Name and ID keys;
     * no parameters are posted.
     */
    private void getBranchList() {
        String URL = "https://www.staffportal.example/webservice.asmx/" + "Branch_List";

        RequestQueue rq = Volley.newRequestQueue(mContext);
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final HashMap<String, String> hashMap = new HashMap<>();
                if (!response.isEmpty()) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String branchName = jsonObject.getString("Name");
                            // As with products, a repeated branch name maps to the ID of the later
                            // row.
                            hashMap.put(branchName, jsonObject.getString("ID"));
                            arrayListBranch.add(branchName);
                        }
                        autoBranchName.setAdapter(new ArrayAdapter<>(mContext, R.layout.search_branch_name, arrayListBranch));
                        autoBranchName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                strBranchId = hashMap.get(parent.getItemAtPosition(position).toString());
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
            }
        });

        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    @Override
    public void onBackPressed() {
        // super closes this screen; the list is then started from it.
        super.onBackPressed();
        Intent i = new Intent(mContext, ProductTransferDetailListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
