/*
 * Updates one ticket by sending a JSON body with its id through the network interface's
 * updateTicket call. run defers to BaseApiRequest.run for params and error checks; without an
 * error it enqueues the call with a TicketDetailsHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketDetailsRequest2 extends BaseApiRequest {

    public final String ticketId;
    public final ZDPortalCallback.TicketDetailsCallback ticketDetailsCallback;
    public final com.google.gson.JsonObject ticketBody;

    public TicketDetailsRequest2(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final com.google.gson.JsonObject ticketBody, final String ticketId, final ZDPortalCallback.TicketDetailsCallback ticketDetailsCallback) {
        super(repository, extraParams, callback);
        this.ticketBody = ticketBody;
        this.ticketId = ticketId;
        this.ticketDetailsCallback = ticketDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();

        // Returns before updateTicket when an error is set.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.updateTicket(ticketBody, ticketId, params, context).enqueue(new TicketDetailsHandler(this));

    }

}
