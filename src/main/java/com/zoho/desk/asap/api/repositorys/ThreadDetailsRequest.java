/*
 * Sends a JSON body as a reply on one ticket through the network interface's ticketReply call. The
 * constructor stores the body, ticket id and callback; run defers to BaseApiRequest.run for params
 * and error checks, then enqueues with a ThreadDetailsHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ThreadDetailsRequest extends BaseApiRequest {

    public final String ticketId;
    public final com.google.gson.JsonObject ticketBody;
    public final ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback;

    public ThreadDetailsRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final com.google.gson.JsonObject ticketBody, final String ticketId, final ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback) {
        super(repository, extraParams, callback);
        this.ticketBody = ticketBody;
        this.ticketId = ticketId;
        this.threadDetailsCallback = threadDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();

        // Skips the reply call once an error is set.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.ticketReply(ticketBody, ticketId, params, context).enqueue(new ThreadDetailsHandler(this));
    }
}
