/*
 * Sends a Volley request whose parsed response goes to a caller-supplied SuccessListener, while
 * failures go to the ErrorListener handed to IAMRequest. NetworkingUtil builds these for its
 * callback-style get, post and put calls.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.android.volley.Response;

import java.util.Map;

public class IAMAsyncRequest extends IAMRequest {

    private SuccessListener successListener = null;

    IAMAsyncRequest(final int method, final String url , final Map<String, String> params,
                    final Map<String, String> headers, final byte[] body, Response.ErrorListener error , SuccessListener success) {
        super(method, url, params, headers, body, error);

        successListener = success;
    }

    IAMAsyncRequest(final int method, final String url , final Map<String, String> params,
                    final Map<String, String> headers, Response.ErrorListener error , SuccessListener success) {
        // A null body makes getBody fall back to Volley's default body, which encodes getParams as
        // a form.
        this(method, url, params ,headers ,null ,error ,success);

    }

    @Override
    void deliverIAMResponse(IAMResponse response) {
        // With no listener the response is dropped without notice.
        if (successListener !=null) {
            successListener.onSuccess(response);
        }
    }
}
