/*
 * Relays the reply of a ticket comment call to the owning task's commentCallback. Success passes
 * the TicketComment on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TicketCommentHandler2 extends RetrofitResponseCallback {

	public final TicketCommentTask owner;

	public TicketCommentHandler2(TicketCommentTask ticketCommentTask) {
		this.owner = ticketCommentTask;
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.commentCallback.onException(exception);
	}

	@Override
	public final void onSuccess(Object value) {
		// A success value of another type throws ClassCastException here.
		TicketComment response = (TicketComment) value;
		owner.commentCallback.onTicketComment(response);
	}
}
