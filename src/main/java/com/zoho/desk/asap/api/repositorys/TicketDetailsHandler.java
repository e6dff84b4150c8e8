/*
 * Routes a ticket details response to the TicketDetailsRequest2's ticketDetailsCallback. A parsed
 * Ticket goes to onTicketDetailsCallback, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketDetailsHandler extends RetrofitResponseCallback<Ticket> {

    /**
     * The source of the callback used for both outcomes.
     */
    public final TicketDetailsRequest2 request;

    public TicketDetailsHandler(TicketDetailsRequest2 request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(Ticket ticket) {
        request.ticketDetailsCallback.onTicketDetailsCallback(ticket);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.ticketDetailsCallback.onException(exception);
    }
}
