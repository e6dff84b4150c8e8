/*
 * Routes a tickets-list reply to the TicketsListRequest held in parent. Success casts the result
 * to TicketsList for ticketsCallback.onTicketsListDownloaded, and failure forwards the exception
 * to ticketsCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketsListResponseHandler extends RetrofitResponseCallback {

    public final TicketsListRequest parent;

    public TicketsListResponseHandler(TicketsListRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The call must yield a TicketsList, or this cast throws here.
        TicketsList response = (TicketsList) result;
        parent.ticketsCallback.onTicketsListDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.ticketsCallback.onException(e);
    }
}
