/*
 * Shows a simple alert telling the user there is no internet connection; its OK button has no
 * listener, so it only closes the alert.
 */
package com.lornelia.dsrapp.dsr.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class MessageDialog {

    public static void showNetworkConnectionDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }
}
