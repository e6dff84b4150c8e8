/*
 * Volley request that posts a follower removal for the followers screen. When Volley sends it,
 * getHeaders builds the headers from the encrypted payload and the screen's portalId. It asks the
 * queue for high priority.
 */
package com.zoho.support.module.tickets.followers;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;

import com.zoho.support.volley.TicketDetailThreadsRequest;

import java.util.Map;

import payload.crypt.EncryptedData;

class RemoveFollowersRequest extends TicketDetailThreadsRequest {

        /**
         * Held only so that getHeaders can read portalId when the request is sent.
         */
        final TicketFollowersActivity activity;
        /**
         * May be null when WafManager produced no payload; it is passed to buildHeaders as is.
         */
        final EncryptedData encryptedData;

        RemoveFollowersRequest(TicketFollowersActivity activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String tag, Bundle args, EncryptedData encryptedData) {
            super(method, url, listener, errorListener, tag, args);
            this.activity = activity;
            this.encryptedData = encryptedData;
        }

        @Override
        public Map getHeaders() throws AuthFailureError {
            return TicketDetailsPresenter.buildHeaders(encryptedData, activity.portalId);
        }

        @Override
        public Request.Priority getPriority() {
            return Request.Priority.HIGH;
        }

}
