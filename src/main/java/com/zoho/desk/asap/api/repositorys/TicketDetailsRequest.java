/*
 * Works in two stages. The base run prepares error and context; then, only if error stayed null,
 * getTicketDetails is queued with ticketId, params and context so that TicketDetailsLoadedHandler
 * can answer through this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Fetches the details of ticketId for ticketDetailsCallback through TicketDetailsLoadedHandler.
 */
public final class TicketDetailsRequest extends BaseApiRequest {

    public final String ticketId;
    public final ZDPortalCallback.TicketDetailsCallback ticketDetailsCallback;

    public TicketDetailsRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, String ticketId, ZDPortalCallback.TicketDetailsCallback ticketDetailsCallback) {
        super(self, params, callback);
        this.ticketId = ticketId;
        this.ticketDetailsCallback = ticketDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // With an error set, the handler is never built, so ticketDetailsCallback hears nothing
        // from this run.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTicketDetails(ticketId, params, context).enqueue(new TicketDetailsLoadedHandler(this));
    }
}
