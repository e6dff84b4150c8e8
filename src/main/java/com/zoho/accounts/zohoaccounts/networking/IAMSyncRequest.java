/*
 * Volley request for blocking calls. The caller waits on the RequestFuture, and this request
 * completes it with the IAMResponse. An error goes to the same future through the inherited error
 * path and makes the wait throw.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

public class IAMSyncRequest extends IAMRequest {

    private RequestFuture<IAMResponse> future = null;

    IAMSyncRequest(int method, String url, Map<String, String> params,
                   Map<String, String> headers, byte[] body, RequestFuture<IAMResponse> future) {
        super(method, url, params, headers, body, future);
        this.future = future;
    }

    IAMSyncRequest(int method, String url , Map<String, String> params,
                   Map<String, String> headers, RequestFuture<IAMResponse> future) {
        this(method , url , params , headers , null , future);
    }

    @Override
    void deliverIAMResponse(IAMResponse response) {
        // The future is also the error listener given to super, so both outcomes reach one object.
        if (future != null) {
            future.onResponse(response);
        }
    }
}
