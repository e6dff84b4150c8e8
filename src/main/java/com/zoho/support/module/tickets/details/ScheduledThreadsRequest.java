/*
 * Volley request for a ticket's thread list, sent at a priority the caller chooses by the
 * presenter's threads load and stored there for one retry. Constructor arguments go straight to
 * TicketDetailThreadsRequest. getHeaders rebuilds the headers on every call from
 * TicketDetailsPresenter.buildHeaders, which throws AuthFailureError when there is no auth token.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

class ScheduledThreadsRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;
    final com.android.volley.Request.Priority priority;

    ScheduledThreadsRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int processRequestTHREADINFOITEM,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData,
            Request.Priority priority) {
        super(
                processRequestTHREADINFOITEM,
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
        // The scheduledReply flag is added after the shared headers, so put replaces any
        // featureFlags value already in the map.
        headers.put("featureFlags", "scheduledReply");
        return headers;
    }


}
