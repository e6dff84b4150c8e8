/*
 * Volley request for a ticket's comments, sent at a priority the caller chooses by the presenter's
 * comments load. Method, URL, listeners, tag name and parameter bundle go straight to
 * TicketDetailThreadsRequest. getHeaders rebuilds the headers on every call through
 * TicketDetailsPresenter.buildHeaders, using the portal id from the presenter's shared params, and
 * that call throws AuthFailureError when no auth token is present.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

class CommentsRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;
    final com.android.volley.Request.Priority priority;

    CommentsRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int processRequestCOMMENTS,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData,
            Request.Priority priority) {
        super(
                processRequestCOMMENTS,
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
        Map headers = TicketDetailsPresenter.buildHeaders(encryptedData, presenter.params.portalId);
        // Adds a featureFlags header naming comment attachments and bug tracker on top of the
        // shared signed headers; put replaces any earlier featureFlags entry.
        headers.put("featureFlags", "commentAttachment,bugTracker");
        return headers;
    }
}
