/*
 * Forwards a single ticket-thread reply to the request stored in parent. On success the result is
 * cast and passed to threadDetailsCallback.onThreadDetailsCallback, and on failure the exception
 * goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Reports a TicketThread, or the exception, to TicketThreadDetailsRequest's callback.
 */
public final class ThreadDetailsResponseHandler extends RetrofitResponseCallback {

    public final TicketThreadDetailsRequest parent;

    public ThreadDetailsResponseHandler(TicketThreadDetailsRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast requires a TicketThread result; any other type throws ClassCastException before
        // the callback fires.
        TicketThread response = (TicketThread) result;
        parent.threadDetailsCallback.onThreadDetailsCallback(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.threadDetailsCallback.onException(e);
    }

}
