/*
 * Decides between an existing session and the login form, and after a successful login sends the
 * user to one of two dashboards. onCreate first checks SharedPrefManager's logged-in flag, then
 * the manager flag in DashBoard's preference file. If either is set, it leaves without showing the
 * form. Otherwise login() posts the credentials and reads only the first object of the JSON array
 * reply. On "Success" it saves the session, posts the login location and opens the dashboard
 * chosen by Role. saveLogin() stores the staff flag as the opposite of the manager flag, which
 * steers the next launch.
 */
package com.lornelia.dsrapp.dsr.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.database.SharedPrefManager;
import com.lornelia.dsrapp.dsr.services.GPSTracker;
import com.lornelia.dsrapp.dsr.services.LocationGPSService;
import com.lornelia.dsrapp.dsr.utils.MessageDialog;
import com.lornelia.dsrapp.dsr.utils.ProgressDialog;
import com.lornelia.dsrapp.dsr.utils.Utility;
import com.lornelia.dsrapp.rdpl.activities.DashBoard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// the start of the app: staff go to the DSR dashboard, branch managers to the RDPL dashboard
public class LoginActivityDSR extends AppCompatActivity {
    private static final String TAG = LoginActivityDSR.class.getSimpleName();
    /**
     * Base address. Each call appends the web method name, such as "StaffLogin".
     */
    private static final String URL = "https://www.dsr-service.example/webservice.asmx/";
    private LoginActivityDSR mContext;
    private EditText mEdtUserName, mEdtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // openDashBoard() finishes this activity, and the return skips setContentView, so no form
        // is shown for an existing session.
        if (SharedPrefManager.getmInstance(mContext).isLoggedIn()) {
            openDashBoard(DashBoardActivity.class);
            return;
        }
        // The manager session is remembered only through this flag in DashBoard's own preference
        // file, not in SharedPrefManager.
        if (getSharedPreferences(DashBoard.SHARED_PREF_NAME, MODE_PRIVATE).getBoolean(DashBoard.LOGGEDIN_SHARED_PREF, false)) {
            openDashBoard(DashBoard.class);
            return;
        }
        setContentView(R.layout.activity_login_dsr);
        mEdtUserName = findViewById(R.id.edt_user_name);
        mEdtPassword = findViewById(R.id.edt_password);
        Button btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mEdtUserName.getText().toString().trim();
                // The user name is trimmed but the password is sent exactly as typed, including
                // any spaces.
                String password = mEdtPassword.getText().toString();
                if (userName.isEmpty()) {
                    Toast.makeText(mContext, "Enter User Name..", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(mContext, "Enter Password..", Toast.LENGTH_SHORT).show();
                } else if (!Utility.isNetworkAvailable(mContext)) {
                    MessageDialog.showNetworkConnectionDialog(mContext);
                } else {
                    login(userName, password);
                }
            }
        });
        findViewById(R.id.btn_registration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegistrationActivity.class));
            }
        });
        findViewById(R.id.btn_bop_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, BOPEntryActivity.class));
            }
        });
    }

    private void login(final String userName, final String password) {
        ProgressDialog.startProgressDialog(mContext);
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL + "StaffLogin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ProgressDialog.stopProgressDialog();
                Log.e(TAG, "LoginResponse : " + response);
                try {
                    // Only the first element is read. An empty array or a non-array body throws
                    // and shows "Login failed..".
                    JSONObject jobject = new JSONArray(response).getJSONObject(0);
                    String retrunValue = jobject.getString("RetrunValue");
                    // The match is exact and case-sensitive. Any other value, such as an error
                    // text from the server, is shown as the toast.
                    if (!retrunValue.equals("Success")) {
                        Toast.makeText(mContext, retrunValue, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The session is saved before the dashboard opens, so the dashboard finds its
                    // preferences already written. A missing key makes saveLogin throw after the
                    // earlier values are already stored.
                    saveLogin(jobject, userName);
                    postLoginLocation(jobject.getString("StaffID"), jobject.getString("AuthCode"));
                    // Only a Role of exactly "Manager" goes to DashBoard. Any other role goes to
                    // DashBoardActivity.
                    openDashBoard(jobject.getString("Role").equals("Manager") ? DashBoard.class : DashBoardActivity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Login failed..", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialog.stopProgressDialog();
                Toast.makeText(mContext, "Error:" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserName", userName);
                params.put("Password", password);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    // writes every preference the two sides read
    private void saveLogin(JSONObject jobject, String userName) throws JSONException {
        String staffId = jobject.getString("StaffID");
        String branchId = jobject.getString("BranchID");
        // The two flags set below are complements. For example, Role "Staff" stores isLoggedIn
        // true and the manager flag false, so the next launch opens DashBoardActivity.
        boolean isManager = jobject.getString("Role").equals("Manager");
        SharedPrefManager prefs = SharedPrefManager.getmInstance(mContext);
        prefs.setStaffId(staffId);
        prefs.setStaffName(jobject.getString("StaffName"));
        prefs.setBranchId(branchId);
        prefs.setBranchName(jobject.getString("BranchName"));
        prefs.setAuthCode(jobject.getString("AuthCode"));
        prefs.setMLMID(jobject.getString("MLMID"));
        prefs.setIsLoggedIn(!isManager);
        // commit() writes synchronously, so these values are on disk before the dashboard starts.
        getSharedPreferences("Branch", MODE_PRIVATE).edit().putString("branchID", branchId).commit();
        getSharedPreferences("UserId", MODE_PRIVATE).edit().putString("userId", staffId).commit();
        getSharedPreferences("User_Name", MODE_PRIVATE).edit().putString("user_name", jobject.getString("StaffName")).commit();
        getSharedPreferences("U_Name", MODE_PRIVATE).edit().putString("uName", userName).commit();
        SharedPreferences.Editor manager = getSharedPreferences(DashBoard.SHARED_PREF_NAME, MODE_PRIVATE).edit();
        manager.putString(DashBoard.USER_SHARED_PREF, userName);
        manager.putBoolean(DashBoard.LOGGEDIN_SHARED_PREF, isManager);
        manager.commit();
    }

    private void postLoginLocation(String staffId, String authCode) {
        // Uses the application context for the queue, since openDashBoard() finishes this activity
        // right after this call. The event is tagged "Login".
        GPSTracker gpsTracker = new GPSTracker(mContext);
        LocationGPSService.postLocation(Volley.newRequestQueue(getApplicationContext()), staffId, authCode,
                gpsTracker.getLatitude(), gpsTracker.getLongitude(), "Login");
    }

    private void openDashBoard(Class<?> dashBoard) {
        Intent intent = new Intent(mContext, dashBoard);
        // Clearing the task and finishing means back from a dashboard does not return to the login
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
