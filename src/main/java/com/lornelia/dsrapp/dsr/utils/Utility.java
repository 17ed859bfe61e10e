/*
 * Small helpers for screens: a connectivity check, a read-storage permission check that also
 * requests the permission, and builders for the JSON error objects, shaped as status and message,
 * that are handed to callbacks.
 */
package com.lornelia.dsrapp.dsr.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // true when the storage can be read; otherwise asks for it, answered with request code 123
    public static boolean checkPermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context is cast to Activity, so callers must pass an Activity. The grant or denial
        // arrives later in its onRequestPermissionsResult, and this call returns false in the
        // meantime.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        return false;
    }

    public static JSONObject getRequestTimeOutError() {
        return error("504", "Request timed out. Please try again.");
    }

    public static JSONObject getCustomerErrorJSONObject() {
        return error("500", "Something went wrong. Please try again.");
    }

    static JSONObject error(String code, String message) {
        JSONObject object = new JSONObject();
        try {
            // The status code is stored as a string, for example "504", not as a number.
            object.put("status", code);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
