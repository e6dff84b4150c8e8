/*
 * Relays the response of its UpdateCommentRequest owner's call to commentCallback: errors reach
 * onException, and a result cast to TicketComment reaches onTicketComment.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketCommentHandler extends RetrofitResponseCallback {
    public final UpdateCommentRequest owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.commentCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of any other type throws ClassCastException at this cast.
        final TicketComment comment = (TicketComment)result;
        owner.commentCallback.onTicketComment(comment);
    }

    public TicketCommentHandler(final UpdateCommentRequest owner) {
        super();
        this.owner = owner;
    }
}
