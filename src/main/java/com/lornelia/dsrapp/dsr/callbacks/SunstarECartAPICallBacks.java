/*
 * Callback contract through which a request reports a JSON array, a raw response object, or a JSON
 * error object.
 */
package com.lornelia.dsrapp.dsr.callbacks;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SunstarECartAPICallBacks {

    void onSuccessResponse(JSONArray response);

    void onSuccessResponse(Object jsonResponse);

    void onErrorResponse(JSONObject jsonObject);

}
