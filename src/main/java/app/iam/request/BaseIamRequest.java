/*
 * Base for Volley requests that hand the raw reply to a subclass. The constructor builds the URL,
 * folding params into the query for GET, and sets a one-attempt retry policy. parseNetworkResponse
 * wraps the reply bytes and headers in a RawResponse, and deliverResponse passes that through
 * handleResponse to the subclass's onResponse. A set body is sent Base64-encoded, and caller
 * headers are merged over the default ones.
 */
package app.iam.request;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.AccountsManager;
import com.zoho.accounts.zohoaccounts.DebugLogger;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;

import java.util.HashMap;
import java.util.Map;

abstract class BaseIamRequest extends Request {

    private final Map headers;
    private final Map params;
    private byte[] body;

    BaseIamRequest(int method, String url, Map params, Map headers, byte[] postBody, Response.ErrorListener listener) {
        // buildUrl must be static because it runs inside the super constructor call, before any
        // field is assigned.
        super(method, buildUrl(method, url, params), listener);
        this.headers = headers;
        this.params = params;
        this.body = postBody;
        configureRetryPolicy();
    }

    private static String buildUrl(int method, String url, Map params) {
        Uri uri = Uri.parse(url);
        // Only GET moves params into the query; for other methods the URL stays as given.
        if (method == Method.GET && params != null && !params.isEmpty())
            uri = AccountsManager.uriUtil.appendQueryParams(uri, params);
        DebugLogger.logDebug(methodName(method) + " - " + uri.toString());
        return uri.toString();
    }

    private static String methodName(int method) {
        switch (method) {
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
        }
        // Unknown codes still log; for example, method 7 logs as "???? 7".
        return "???? " + method;
    }

    private void configureRetryPolicy() {
        // The timeout is 60000 ms, with zero retries and a backoff multiplier of 1.0, so each
        // request is tried once.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(60 * 1000, 0, 1.0F);
        setRetryPolicy(retryPolicy);
        setShouldRetryServerErrors(false);
    }

    protected void handleResponse(RawResponse response) {
        // A null response never reaches onResponse; it becomes an invalid_json_response error
        // delivered through the error listener.
        if (response != null) {
            DebugLogger.logDebug("RESPONSE " + response.getBodyText());
            DebugLogger.logDebug("RESPONSE HEADER:\n" + response.getHeaders());
            onResponse(response);
        } else
            deliverError(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
    }

    abstract void onResponse(RawResponse response);

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(Object rawResponse) {
        handleResponse((RawResponse) rawResponse);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (body != null) {
            // NO_WRAP keeps the encoding on one line; for example, the bytes of "hi" go out as
            // "aGk=". Without a body, Volley's default builds one from getParams.
            byte[] b64body = Base64.encode(body, Base64.NO_WRAP);
            DebugLogger.logDebug(new String(b64body));
            return b64body;
        }

        return super.getBody();
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        // Copying into a new map leaves the base headers untouched; a caller header with the same
        // name replaces the default.
        Map httpHeaders = new HashMap(super.getHeaders());
        if (headers != null && headers.isEmpty() == false) {
            httpHeaders.putAll(headers);
            DebugLogger.logDebug("REQUEST HEADERS:\n" + httpHeaders);
        }
        return httpHeaders;
    }

    @Override
    protected Map getParams() throws AuthFailureError {
        Map paramsMap = new HashMap(super.getHeaders());
        if (params != null && params.isEmpty() == false) {
            DebugLogger.logDebug("PARAMS:\n" + params);
            paramsMap.putAll(params);
        }
        return paramsMap;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(new RawResponse(response.data, response.headers), getCacheEntry());
    }
}
