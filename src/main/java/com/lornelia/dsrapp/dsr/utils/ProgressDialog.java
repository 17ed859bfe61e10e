/*
 * Keeps a single non-cancelable "Please wait..." dialog in a static field. Starting one first
 * dismisses any earlier one, and stopping clears the field, so repeated stops do nothing.
 */
package com.lornelia.dsrapp.dsr.utils;

import android.app.Activity;

// one static modal spinner for the whole app
public class ProgressDialog {
    private static android.app.ProgressDialog progressDialog;

    public static void startProgressDialog(Activity activity) {
        stopProgressDialog();
        // A finishing activity can no longer show a window, so no dialog is made then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog = new android.app.ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void stopProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException e) {
                // its activity is already gone
            }
            progressDialog = null;
        }
    }
}
