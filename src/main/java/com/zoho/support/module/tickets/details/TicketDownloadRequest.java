/*
 * Volley request that downloads one ticket with its related records, created by the presenter's
 * downloadTicket and added to the queue untagged. getHeaders builds the shared signed headers
 * through TicketDetailsPresenter.buildHeaders, which throws AuthFailureError without an auth
 * token. It then merges in the scheduled feature flags from AppUtils.
 */
package com.zoho.support.module.tickets.details;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.zoho.support.util.AppUtils;

import payload.crypt.EncryptedData;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

/**
 * The int is forwarded to TicketDetailThreadsRequest as the method; every call shown passes POST.
 */
class TicketDownloadRequest extends TicketDetailThreadsRequest {
    final TicketDetailsPresenter presenter;
    final EncryptedData encryptedData;

    TicketDownloadRequest(
            TicketDetailsPresenter ticketDetailsPresenter, int processRequestTICKETDETAILS,
            String uriString, Response.Listener callback, Response.ErrorListener listener,
            String param, Bundle encData, EncryptedData encryptedData) {
        super(
                processRequestTICKETDETAILS,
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
        Map<String, String> headers = TicketDetailsPresenter.buildHeaders(encryptedData, presenter.params.portalId);
        // putAll overwrites any shared header whose key also appears in the feature flag map.
        headers.putAll(AppUtils.getScheduledFeatureFlags());
        return headers;
    }
}
