/*
 * Relays a ticket-create call to the owning task's composeCallback. Success reports the created
 * Ticket, and an error that carries a body is reported as a new exception holding the body's text.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

public final class ComposeTicketHandler extends RetrofitResponseCallback {

	public final ComposeTicketTask owner;

	public ComposeTicketHandler(ComposeTicketTask composeTicketTask) {
		this.owner = composeTicketTask;
	}

	@Override
	public final void onSuccess(Object value) {
		Ticket response = (Ticket) value;
		owner.composeCallback.onGuestTicketCreated(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.composeCallback.onException(exception);
	}

	@Override
	public final void onErrorBody(ZDPortalException exception, ResponseBody errorBody) {
		// Any failure while reading the body falls back to the original exception, so the callback
		// still hears of the error.
		try {
			if (errorBody != null) {
				// Read a copy of the buffered body so the source stays untouched.
				String errorString = errorBody.source().getBuffer().clone().readString(StandardCharsets.UTF_8);
				// The body text goes out with code 108 in place of the original exception.
				owner.composeCallback.onException(new ZDPortalException(108, errorString));
				return;
			}
			owner.composeCallback.onException(exception);
		} catch (Exception exp) {
			owner.composeCallback.onException(exception);
		}
	}
}
