/*
 * Fetches one thread of one ticket after the base run, sending ticketId and threadId with the
 * inherited params and context. ThreadDetailsResponseHandler receives this request and reports to
 * threadDetailsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketThreadDetailsRequest extends BaseApiRequest {

    public final String ticketId;
    public final String threadId;
    public final ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback;

    public TicketThreadDetailsRequest(TicketRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String ticketId, String threadId, ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback) {
        super(repository, params, callback);
        this.ticketId = ticketId;
        this.threadId = threadId;
        this.threadDetailsCallback = threadDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // An error from the base run ends the request here, with no network call and no callback.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getThreadDetails(ticketId, threadId, params, context).enqueue(new ThreadDetailsResponseHandler(this));
    }
}
