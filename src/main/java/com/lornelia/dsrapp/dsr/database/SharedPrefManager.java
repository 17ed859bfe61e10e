/*
 * Stores and reads the app's session and profile values as key-value pairs in one private
 * preferences file named "DSR App". getmInstance must run first: it binds the static
 * SharedPreferences handle that every other method reads or edits, and until then each method
 * would dereference null. Setters write through commit, so the write finishes before they return
 * and they report success; the remove methods use apply and report nothing. String getters return
 * an empty string for keys never written.
 */
package com.lornelia.dsrapp.dsr.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    /**
     * Single shared instance, created once on the first getmInstance call together with
     * sharedPreferencesObj.
     */
    private static SharedPrefManager mInstance;
    /**
     * Keys under which each value is stored in the preferences file; renaming one leaves values
     * written under the old key unreadable by the getters.
     */
    private static String IS_LOGGED_IN_PREF = "isLoggedIn";
    private static String WORK_ID = "isWorkId";
    private static String BranchId = "branchId";
    private static String CustomerId = "customerId";
    private static String BranchName = "branchName";
    private static String StaffId = "staffId";
    private static String StaffName = "staffName";
    private static String AuthCode = "AuthCode";
    private static final String PREFERENCE_NAME = "DSR App";
    private static final String PROFILE_IMAGE = "isProfileImage";
    private static final String IMAGE_ID_PROOF = "imgIdProof";
    private static final String IMAGE_ADDRESS_PROOF = "imgAddressProof";
    private static final String TIMER = "isTimer";
    private static final String DIGITAL_SIGNATURE = "isDigitalSignature";
    private static final String MLMID = "isMLMID";
    /**
     * Static handle shared by all methods; it is assigned only inside getmInstance, so every call
     * path has to pass through getmInstance first.
     */
    private static SharedPreferences sharedPreferencesObj;

    /**
     * Lazily builds the singleton: only the first call's context opens the file, and later calls
     * return the existing instance and ignore their argument.
     */
    public static SharedPrefManager getmInstance(Context context) {
        if (mInstance == null) {
            sharedPreferencesObj = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            mInstance = new SharedPrefManager();
        }
        return mInstance;
    }

    /**
     * Writes the login flag synchronously; returns false if commit could not persist it to
     * storage.
     */
    public boolean setIsLoggedIn(boolean isLogged) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putBoolean(IS_LOGGED_IN_PREF, isLogged);
        return editor.commit();
    }

    /**
     * False until setIsLoggedIn(true) has been committed.
     */
    public boolean isLoggedIn() {
        return sharedPreferencesObj.getBoolean(IS_LOGGED_IN_PREF, false);
    }

    /**
     * Returns the commit result as text, so callers get "true" or "false" instead of a boolean;
     * the other String-returning setters behave the same way.
     */
    public String setBranchId(String id) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(BranchId, id);
        return String.valueOf(editor.commit());
    }

    /**
     * Empty string when no branch id was ever stored, so callers cannot tell an unset value from a
     * stored empty one.
     */
    public String getBranchId() {
        return sharedPreferencesObj.getString(BranchId, "");
    }

    public String setStaffId(String id) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(StaffId, id);
        return String.valueOf(editor.commit());
    }

    public String getStaffId() {
        return sharedPreferencesObj.getString(StaffId, "");
    }

    public String setBranchName(String branchName) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(BranchName, branchName);
        return String.valueOf(editor.commit());
    }

    public String getBranchName() {
        return sharedPreferencesObj.getString(BranchName, "");
    }

    public String setStaffName(String staffName) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(StaffName, staffName);
        return String.valueOf(editor.commit());
    }

    public String getStaffName() {
        return sharedPreferencesObj.getString(StaffName, "");
    }

    public boolean setAuthCode(String authCode) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(AuthCode, authCode);
        return editor.commit();
    }

    public String getAuthCode() {
        return sharedPreferencesObj.getString(AuthCode, "");
    }

    public String setCustomerId(String customerId) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(CustomerId, customerId);
        return String.valueOf(editor.commit());
    }

    public String getCustomerId() {
        return sharedPreferencesObj.getString(CustomerId, "");
    }

    public boolean setDailyWorkId(String workId) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(WORK_ID, workId);
        return editor.commit();
    }

    public String getDailyWorkId() {
        return sharedPreferencesObj.getString(WORK_ID, "");
    }

    public boolean setProfileImage(String imgData) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(PROFILE_IMAGE, imgData);
        return editor.commit();
    }

    public String getProfileImage() {
        // Checks for the key first and returns "" when it is absent; a stored string comes back
        // unchanged.
        return sharedPreferencesObj.contains(PROFILE_IMAGE) ? sharedPreferencesObj.getString(PROFILE_IMAGE, "") : "";
    }

    public boolean setImageIDProof(String imgDataId) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(IMAGE_ID_PROOF, imgDataId);
        return editor.commit();
    }

    public String getImageIdProof() {
        return sharedPreferencesObj.contains(IMAGE_ID_PROOF) ? sharedPreferencesObj.getString(IMAGE_ID_PROOF, "") : "";
    }

    public boolean setImageAddressProof(String imgDataAddress) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(IMAGE_ADDRESS_PROOF, imgDataAddress);
        return editor.commit();
    }

    public String getImageAddressProof() {
        return sharedPreferencesObj.contains(IMAGE_ADDRESS_PROOF) ? sharedPreferencesObj.getString(IMAGE_ADDRESS_PROOF, "") : "";
    }

    /**
     * Stores the timer as plain text; getTimer hands it back unparsed, or "" if never set.
     */
    public boolean setTimer(String Timer) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(TIMER, Timer);
        return editor.commit();
    }

    public boolean setDigitalSignature(String imgDataSignature) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(DIGITAL_SIGNATURE, imgDataSignature);
        return editor.commit();
    }

    public String getDigitalSignature() {
        return sharedPreferencesObj.contains(DIGITAL_SIGNATURE) ? sharedPreferencesObj.getString(DIGITAL_SIGNATURE, "") : "";
    }

    /**
     * getMLMID relies on getString's default instead of a contains check, which gives the same ""
     * when the key is absent.
     */
    public boolean setMLMID(String MLMIDValue) {
        SharedPreferences.Editor editor = sharedPreferencesObj.edit();
        editor.putString(MLMID, MLMIDValue);
        return editor.commit();
    }

    public String getMLMID() {
        return sharedPreferencesObj.getString(MLMID, "");
    }

    public String getTimer() {
        return sharedPreferencesObj.getString(TIMER, "");
    }

    /**
     * Deletes the stored image with apply, which updates the in-memory values at once and writes
     * to disk in the background, so no success flag is available.
     */
    public void removeProfileImage() {
        sharedPreferencesObj.edit().remove(PROFILE_IMAGE).apply();
    }

    public void removeSignature() {
        sharedPreferencesObj.edit().remove(DIGITAL_SIGNATURE).apply();
    }

    public void removeIDProofImage() {
        sharedPreferencesObj.edit().remove(IMAGE_ID_PROOF).apply();
    }

    public void removeAddressProofImage() {
        sharedPreferencesObj.edit().remove(IMAGE_ADDRESS_PROOF).apply();
    }
}
