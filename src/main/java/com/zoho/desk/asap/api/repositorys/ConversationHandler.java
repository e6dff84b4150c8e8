/*
 * Routes the outcome of a ticket conversations request back to its TicketConversationsRequest. A
 * parsed TicketConversation goes to conversationCallback.onConversationDownloaded, and a
 * ZDPortalException goes to conversationCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ConversationHandler extends RetrofitResponseCallback<TicketConversation> {

    public final TicketConversationsRequest parent;

    public ConversationHandler(TicketConversationsRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(TicketConversation response) {
        parent.conversationCallback.onConversationDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.conversationCallback.onException(error);
    }
}
