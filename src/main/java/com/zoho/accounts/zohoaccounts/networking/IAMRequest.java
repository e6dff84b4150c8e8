/*
 * Builds the URL for a Volley request, attaches headers, parameters and an optional raw body, and
 * wraps every parsed reply in an IAMResponse. Each instance gets a 60-second timeout and no
 * retries. deliverResponse hands a non-null response to the subclass hook deliverIAMResponse and
 * turns a null one into a VolleyError. Errors take Volley's usual ErrorListener path.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.Log;
import com.zoho.accounts.zohoaccounts.URLUtils;

import java.util.HashMap;
import java.util.Map;

abstract class IAMRequest extends Request<IAMResponse> {

    public final static int REQUEST_TIMEOUT_MS = 60000; //60 seconds
    /**
     * With zero retries, a timed-out or failed request reaches the error path after a single
     * attempt.
     */
    public final static int MAX_RETRIES = 0; //no retry

    private Map<String, String> headers;
    private Map<String, String> params;
    private byte[] body;

    IAMRequest(int method, String url, Map<String, String> params,
               Map<String, String> headers, byte[] body, Response.ErrorListener listener) {
        // The URL comes from a static helper because the superclass constructor needs it before
        // any instance field is set.
        super(method, buildUrl(method, url, params), listener);
        this.headers = headers;
        this.params = params;
        this.body = body;
        setPolicies();
    }

    /**
     * Returns the same string that is logged, so the log shows exactly what is requested. Params
     * for any method other than GET stay out of the URL.
     */
    private static String buildUrl(int method, String url , Map<String, String> params) {
        Uri uri = Uri.parse(url);
        // Query parameters are appended to the URL only for GET (0)
        if (method == 0 && params != null && !params.isEmpty()) {
            uri = URLUtils.appendParamMap(uri, params);
        }
        Log.networkLog(getMethodAsString(method)+" - "+uri.toString());
        return uri.toString();
    }

    private static String getMethodAsString(int method) {
        switch (method) {
            case Method.GET : return "GET";
            case Method.POST : return "POST";
            case Method.PUT : return "PUT";
            case Method.DELETE: return "DELETE";
            default: return "???? "+method;
        }
    }

    private void setPolicies() {
        // The backoff multiplier of 1.0 has no effect while MAX_RETRIES is zero.
        setRetryPolicy(new DefaultRetryPolicy(REQUEST_TIMEOUT_MS, MAX_RETRIES, 1.0F));
        // Stops Volley from retrying server (5xx) failures, whatever the retry policy says.
        setShouldRetryServerErrors(false);
    }

    IAMRequest(int method, String url, Map<String, String> params,
               Map<String, String> headers, byte[] body, RequestFuture<IAMResponse> future) {
        // The RequestFuture is passed as the error listener, so errors complete the future.
        super(method, buildUrl(method, url, params), future);
        this.headers = headers;
        this.params = params;
        this.body = body;
        setPolicies();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> requestParams = new HashMap<>(super.getHeaders());
        if (params !=null && !params.isEmpty()) {
            Log.networkLog("PARAMS:\n"+params.toString());
            requestParams.putAll(params);
        }
        return requestParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Caller headers are copied over Volley's defaults, so a caller key replaces a default of
        // the same name. The stored map is left unchanged.
        Map<String, String> requestHeaders = new HashMap<>(super.getHeaders());
        if (headers !=null && !headers.isEmpty()) {
            requestHeaders.putAll(headers);
            Log.networkLog("REQUEST HEADERS:\n"+requestHeaders.toString());
        }
        return requestHeaders;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body !=null) {
            // A raw body is sent Base64-encoded on one line, because NO_WRAP adds no line breaks.
            byte[] encodedBody = Base64.encode(body, Base64.NO_WRAP);
            Log.networkLog(new String(encodedBody));
            return encodedBody;
        } else {
            return super.getBody();
        }
    }



    @Override
    protected Response<IAMResponse> parseNetworkResponse(NetworkResponse response) {
        // Each reply that reaches parsing counts as a success. Its raw bytes and headers are kept
        // for IAMResponse to interpret.
        return Response.success(new IAMResponse(response.data, response.headers), getCacheEntry());
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        error.printStackTrace();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }

    @Override
    protected void deliverResponse(IAMResponse response) {
        // A null response becomes an error whose message is the invalid_json_response code name.
        if (response !=null) {
            Log.networkLog("RESPONSE "+response.getStringResponse());
            Log.networkLog("RESPONSE HEADER:\n"+response.getHeader());
            deliverIAMResponse(response);
        } else {
            deliverError(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
        }
    }

    abstract void deliverIAMResponse(IAMResponse response);
}
