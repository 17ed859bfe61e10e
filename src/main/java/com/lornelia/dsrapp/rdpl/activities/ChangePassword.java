/*
 * Lets the user set a new password. onCreate reads the staff ID, user name and display name from
 * three preferences files, shows the display name and wires the save button. The button checks the
 * inputs; if they pass, updatePassword posts staffID, UserName and Password to the web service.
 * The reply is judged only on whether it equals "[0]", and request failures end in
 * onErrorResponse's toast.
 */
package com.lornelia.dsrapp.rdpl.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity
{
    Toolbar mToolbar;
    EditText mOldPassword,mNewPassword,mConfirmPass;
    Button mButtonSave;
    TextView mUserName;
    String userId;
    String userName;
    String newPassword;
    String oldPassword;
    String confirmPass;
    String uName;
    String branchName;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Each value comes from its own preferences file and falls back to an empty string when it
        // is absent.
        SharedPreferences sharedPreferences=getSharedPreferences("UserId",MODE_PRIVATE);
        userId=sharedPreferences.getString("userId","");
        SharedPreferences preferences=getSharedPreferences("User_Name",MODE_PRIVATE);
        userName=preferences.getString("user_name","");
        SharedPreferences pref=getSharedPreferences("U_Name",MODE_PRIVATE);
        uName=pref.getString("uName","");

        mToolbar=findViewById(R.id.toolbar);
        mToolbar.setTitle("Change Password");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent=new Intent(ChangePassword.this,DashBoard.class);
                // CLEAR_TOP clears the activities above DashBoard when one is already in the back
                // stack, instead of stacking another on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mUserName=findViewById(R.id.textView_userName);
        mOldPassword=findViewById(R.id.edt_change_old_password);
        mNewPassword=findViewById(R.id.edt_new_password);
        mConfirmPass=findViewById(R.id.edt_confirm_password);
        mButtonSave=findViewById(R.id.btn_save_pass);
         mUserName.setText(uName);
        mUserName.setTextColor(Color.BLACK);
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The name sent is the label text, which onCreate set from uName, so it replaces
                // the value read from "User_Name".
                userName=mUserName.getText().toString();
                newPassword=mNewPassword.getText().toString();
                confirmPass=mConfirmPass.getText().toString();
                oldPassword=mOldPassword.getText().toString();
                // Checks run in order: new password empty, confirm empty, then an exact
                // case-sensitive match. Only the first failure is shown, and nothing is sent.
                if (newPassword.equalsIgnoreCase(""))
                {
                    Toast.makeText(ChangePassword.this, "Please enter new password..", Toast.LENGTH_SHORT).show();
                }
                else if (confirmPass.equalsIgnoreCase(""))
                {
                    Toast.makeText(ChangePassword.this, "Please enter confirm password..", Toast.LENGTH_SHORT).show();
                }
                else if (!newPassword.equals(confirmPass))
                {
                    Toast.makeText(ChangePassword.this, "Passwork doesn't match..try again", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    updatePassword();
                }
            }
        });
    }

    /**
     * Posts the change as form fields built from userId, userName and newPassword at send time.
     */
    private void updatePassword()
    {
        String url = "https://www.dsr-service.example/WebService.asmx/" + "UpdatePassword";
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("staffID",userId);
            jsonObject.put("UserName",userName);
            jsonObject.put("Password",newPassword);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                url,
                response ->
                {
                    // Only the exact body "[0]" counts as failure. Any other body, including an
                    // empty one, counts as success and clears the new and confirm fields; the
                    // old-password field keeps its text.
                    if (response.equals("[0]"))
                    {
                        Toast.makeText(ChangePassword.this, "Not updated...", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        mConfirmPass.setText("");
                        mNewPassword.setText("");
                        Toast.makeText(ChangePassword.this, "Password updated successfully..", Toast.LENGTH_SHORT).show();
                    }
                },
                error ->
                {
                    // A 504 status gives the time-out error object; any other status, or no HTTP
                    // response at all, gives the generic error object.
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
                map.put("staffID",userId);
                map.put("UserName",userName);
                map.put("Password",newPassword);
                return map;
            }
        };
        // 10-second initial timeout, with Volley's default retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the error object's JSON text in a toast, or only the message when it is null.
     */
    private void onErrorResponse(JSONObject response)
    {
        if (response!=null)
        {
            Toast.makeText(this, "Error while loading package name " + response.toString(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "Error while loading package name", Toast.LENGTH_SHORT).show();
        }
    }
}
