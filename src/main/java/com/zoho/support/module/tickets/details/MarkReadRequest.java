/*
 * Volley request that sends a ticket's read or unread state, built by the presenter's mark-read
 * path with empty listeners. Constructor arguments go straight to TicketDetailThreadsRequest.
 * Headers come from TicketDetailsPresenter.buildHeaders on each call, using the presenter's portal
 * id, and fail with AuthFailureError when no auth token is set.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

class MarkReadRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;

    MarkReadRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int processRequestTHREADMARKREAD,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData) {
        super(
                processRequestTHREADMARKREAD,
                uriString,
                callback,
                listener,
                param,
                encData);
        this.presenter = ticketDetailsPresenter;
        this.encryptedData = encryptedData;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        return TicketDetailsPresenter.buildHeaders(encryptedData, presenter.params.portalId);
    }

    @Override
    public Priority getPriority() {
        // Always LOW, so the queue serves any higher-priority requests waiting at the same time
        // first.
        return Priority.LOW;
    }
}
