/*
 * Wraps one private preferences file in a lazily created process-wide instance, through which the
 * fragments save and read the authentication code.
 */
package com.lornelia.dsrapp.rdpl.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static final String PREFERENCE_NAME = "RDPL App";
    private static SharedPreferences sharedPreferencesObj;
    private static SharedPreferenceManager mInstance;
    private static String AUTH_CODE = "isAuthCode";

    /**
     * The preferences handle is fetched only on the first call, so later calls ignore their
     * Context argument.
     */
    public static SharedPreferenceManager getmInstance(Context context) {
        if (mInstance == null) {
            sharedPreferencesObj = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            mInstance = new SharedPreferenceManager();
        }
        return mInstance;
    }

    public String setAuthCode(String authCode) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(AUTH_CODE, authCode);
        // commit writes synchronously, and its success flag is returned as the text "true" or
        // "false".
        boolean isSaved = editor.commit();
        return String.valueOf(isSaved);
    }

    public String getAuthCode() {
        // Returns an empty string until a code has been saved.
        return sharedPreferencesObj.getString(AUTH_CODE, "");
    }

}
