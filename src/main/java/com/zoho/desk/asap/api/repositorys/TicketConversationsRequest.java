/*
 * Fetches the conversations of one ticket, passing sortAscending to the network interface as the
 * last argument after params and context. run lets BaseApiRequest.run fill params and check for
 * errors, then enqueues with a ConversationHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TicketConversationsRequest extends BaseApiRequest {

    public final boolean sortAscending;
    public final String ticketId;
    public final ZDPortalCallback.TicketConversationCallback conversationCallback;

    public TicketConversationsRequest(final TicketRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String ticketId, final boolean sortAscending, final ZDPortalCallback.TicketConversationCallback conversationCallback) {
        super(repository, extraParams, callback);
        this.ticketId = ticketId;
        this.sortAscending = sortAscending;
        this.conversationCallback = conversationCallback;
    }

    @Override
    public final void run() {
        super.run();

        // An error reported by super.run ends the request before any call is made.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTicketConversations(ticketId, params, context, sortAscending).enqueue(new ConversationHandler(this));

    }
}
