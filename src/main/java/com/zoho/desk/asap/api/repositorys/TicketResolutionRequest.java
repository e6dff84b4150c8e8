/*
 * Fetches the resolution of one ticket. After the base run, it enqueues getTicketResolution with
 * the ticket id and params, and a ResolutionResponseHandler built on this request delivers the
 * result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketResolutionRequest extends BaseApiRequest {

    public final String ticketId;
    public final ZDPortalCallback.TicketResolutionCallback callback;

    public TicketResolutionRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, String ticketId, ZDPortalCallback.TicketResolutionCallback callback) {
        super(repository, params, zdPortalCallback);
        this.ticketId = ticketId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // An error already on the request ends the run with no network call.
        if (error!=null)
            return;
        DeskBaseAPIRepository.networkInterface.getTicketResolution(ticketId, params, context).enqueue(new ResolutionResponseHandler(this));
    }
}
