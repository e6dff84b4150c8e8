/*
 * Searches tickets. run() lets the base request prepare, returns early if an error was recorded,
 * and otherwise enqueues the ticket search with the inherited params and context, wrapping this
 * request in a TicketsListHandler for the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketsSearchRequest extends BaseApiRequest {
    public final ZDPortalCallback.TicketsCallback callback;

    public TicketsSearchRequest(TicketRepository ticketRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.TicketsCallback callback) {
        super(ticketRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // With a non-null error after super.run(), no search call is made.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.searchTickets(params, context).enqueue(new TicketsListHandler(this));
    }
}
