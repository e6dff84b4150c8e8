/*
 * Volley request for one thread's full content, created by loadThreadContent with the case,
 * message and thread ids in its bundle. Its priority is IMMEDIATE once the thread list has loaded
 * and NORMAL before that. Constructor arguments go straight to TicketDetailThreadsRequest, and
 * getHeaders calls TicketDetailsPresenter.buildHeaders each time, which throws AuthFailureError
 * when no token is set.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

class ThreadContentRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;
    final com.android.volley.Request.Priority priority;

    ThreadContentRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int processRequestTHREADCONTENT,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData,
            Request.Priority priority) {
        super(
                processRequestTHREADCONTENT,
                uriString,
                callback,
                listener,
                param,
                encData);
        this.presenter = ticketDetailsPresenter;
        this.encryptedData = encryptedData;
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        Map<String, String> headers = TicketDetailsPresenter.buildHeaders(encryptedData, presenter.params.portalId);
        // Adds the truncateContent flag on top of the shared signed headers, replacing any
        // featureFlags value already present.
        headers.put("featureFlags", "truncateContent");
        return headers;
    }
}
