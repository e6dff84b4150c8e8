/*
 * Adds a comment to a ticket. body carries the comment JSON, and run() enqueues it for ticketId
 * with TicketCommentHandler2 once super.run() leaves no error.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketCommentTask extends BaseApiRequest {

    public final JsonObject body;
    public final String ticketId;
    /**
     * Passed to addTicketComment as its last argument, after body, ticketId, params and context.
     */
    public final boolean isPublic;
    public final ZDPortalCallback.TicketCommentCallback commentCallback;

    public TicketCommentTask(TicketRepository repository, HashMap<String, String> params,
                      ZDPortalCallback callback, JsonObject body, String ticketId, boolean isPublic, ZDPortalCallback.TicketCommentCallback commentCallback) {
        super(repository, params, callback);
        this.body = body;
        this.ticketId = ticketId;
        this.isPublic = isPublic;
        this.commentCallback = commentCallback;
    }


    @Override
    public void run() {
        super.run();
        // An error skips the request, so commentCallback is not reached.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.addTicketComment(body, ticketId, params, context, isPublic).enqueue(new TicketCommentHandler2(this));
    }
}
