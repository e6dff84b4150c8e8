/*
 * Loads the threads of one ticket: after the base run, getThreads is queued with ticketId and
 * params, and TicketThreadsResponseHandler reports through the threadsCallback held here.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ThreadsRequest extends BaseApiRequest {

    public final String ticketId;
    public final ZDPortalCallback.ThreadsCallback threadsCallback;

    public ThreadsRequest(TicketRepository self, HashMap params, ZDPortalCallback callback, String ticketId, ZDPortalCallback.ThreadsCallback threadsCallback) {
        super(self, params, callback);
        this.ticketId = ticketId;
        this.threadsCallback = threadsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A set error ends the run with no call queued and nothing logged.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getThreads(ticketId, params, context).enqueue(new TicketThreadsResponseHandler(this));
    }
}
