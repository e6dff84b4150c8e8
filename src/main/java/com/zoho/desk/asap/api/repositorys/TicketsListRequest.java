/*
 * Lists tickets selected by params alone. After the base run, and only if it left no error,
 * getTicketsList is enqueued, and TicketsListResponseHandler, given this request, reports to
 * ticketsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketsListRequest extends BaseApiRequest {

    public final ZDPortalCallback.TicketsCallback ticketsCallback;

    public TicketsListRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.TicketsCallback ticketsCallback) {
        super(repository, params, callback);
        this.ticketsCallback = ticketsCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getTicketsList(params, context).enqueue(new TicketsListResponseHandler(this));
    }
}
