/*
 * Updates one ticket comment once the base request step succeeds. It sends the payload, ticket id,
 * comment id, params, context and the isPublic flag, and TicketCommentHandler gets this request to
 * report the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class UpdateCommentRequest extends BaseApiRequest {

	public final JsonObject payload;
	public final String ticketId;
	public final String commentId;
	/**
	 * This flag is passed as the last argument of updateTicketComment, after context.
	 */
	public final boolean isPublic;
	public final ZDPortalCallback.TicketCommentCallback commentCallback;

	public UpdateCommentRequest(TicketRepository repository, HashMap params, ZDPortalCallback callback, JsonObject payload, String ticketId, String commentId, boolean isPublic, ZDPortalCallback.TicketCommentCallback commentCallback) {
		super(repository, params, callback);
		this.payload = payload;
		this.ticketId = ticketId;
		this.commentId = commentId;
		this.isPublic = isPublic;
		this.commentCallback = commentCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error from the base step ends the run with no call.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.updateTicketComment(payload, ticketId, commentId, params, context, isPublic).enqueue(new TicketCommentHandler(this));
	}
}
