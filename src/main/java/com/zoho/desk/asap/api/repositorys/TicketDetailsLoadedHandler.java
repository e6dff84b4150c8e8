/*
 * Receives the reply of a ticket details call for TicketDetailsRequest and forwards it to that
 * request's ticketDetailsCallback. A parsed Ticket goes to onTicketDetailsCallback, and a
 * ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketDetailsLoadedHandler extends RetrofitResponseCallback<Ticket> {

    public final TicketDetailsRequest owner;

    public TicketDetailsLoadedHandler(TicketDetailsRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Ticket ticket) {owner.ticketDetailsCallback.onTicketDetailsCallback(ticket); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.ticketDetailsCallback.onException(exception);
    }
}
