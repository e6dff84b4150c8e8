package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

/**
 * The int is forwarded to TicketDetailThreadsRequest as the method; every call shown passes POST. Headers are
 * built on each getHeaders call and can throw AuthFailureError.
 */
class DeleteCommentRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;

    DeleteCommentRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int callbackData,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData) {
        super(
                callbackData,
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
}
