/*
 * Relays the result of a ticket comment deletion to the deleteCallback of its
 * DeleteTicketCommentTask owner: an error goes to onException, a success to onCommentDeleted.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class CommentDeletedHandler extends RetrofitResponseCallback {
    public final DeleteTicketCommentTask owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.deleteCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // onCommentDeleted takes no argument, so only the fact of success is passed on.
        final ResponseBody body = (ResponseBody)result;
        owner.deleteCallback.onCommentDeleted();
    }

    public CommentDeletedHandler(final DeleteTicketCommentTask owner) {
        super();
        this.owner = owner;
    }
}
