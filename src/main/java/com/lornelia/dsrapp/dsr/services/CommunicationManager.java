/*
 * Sends a form-encoded POST for a named web-service method through one shared Volley queue, then
 * reports to a SunstarECartAPICallBacks either the raw response body or a small JSON error object
 * built by Utility. getInstance has to run before webAPIStringResponse, because only getInstance
 * fills the static queue that the static send method uses. Each getInstance call replaces that
 * queue with a fresh one bound to the application context.
 */
package com.lornelia.dsrapp.dsr.services;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lornelia.dsrapp.dsr.callbacks.SunstarECartAPICallBacks;
import com.lornelia.dsrapp.dsr.utils.Utility;

import java.net.HttpURLConnection;
import java.util.Map;

// posts a method's form params to the e-cart web service and hands back the raw answer
public class CommunicationManager {
    private static final String BASE_URL = "https://www.dsr-service.example/webservice.asmx/";
    private static CommunicationManager mInstance;
    private static RequestQueue requestQueue;

    public static CommunicationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CommunicationManager();
        }
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return mInstance;
    }

    /**
     * The method name is joined directly after the base path, which already ends in a slash.
     */
    public static void webAPIStringResponse(final SunstarECartAPICallBacks callBacks, final Map<String, String> params,
                                            String methodName) {
        StringRequest request = new StringRequest(Request.Method.POST, BASE_URL + methodName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBacks.onSuccessResponse((Object) response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only an HTTP 504 answer maps to the time-out object; any other status, or an
                // error with no HTTP response at all, gets the generic error object.
                if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    callBacks.onErrorResponse(Utility.getRequestTimeOutError());
                } else {
                    callBacks.onErrorResponse(Utility.getCustomerErrorJSONObject());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each attempt waits 10000 ms. With Volley's default of one retry and backoff multiplier
        // 1, the retry gets 10000 + 10000 × 1 = 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
