/*
 * Each of the three methods forwards to the method of the same name in the dsr package's Utility
 * and returns its result unchanged.
 */
package com.lornelia.dsrapp.rdpl.utils;

import android.content.Context;

import org.json.JSONObject;

public class Utility {

    public static boolean isNetworkAvailable(Context context) {
        return com.lornelia.dsrapp.dsr.utils.Utility.isNetworkAvailable(context);
    }

    public static JSONObject getRequestTimeOutError() {
        return com.lornelia.dsrapp.dsr.utils.Utility.getRequestTimeOutError();
    }

    public static JSONObject getCustomerErrorJSONObject() {
        return com.lornelia.dsrapp.dsr.utils.Utility.getCustomerErrorJSONObject();
    }
}
