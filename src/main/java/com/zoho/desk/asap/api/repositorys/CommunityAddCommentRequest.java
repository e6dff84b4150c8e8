/*
 * Posts a reply to a community topic comment once the base request step succeeds. It sends the
 * payload, topic id and comment id with params and context, and TopicCommentAddedHandler2 gets
 * this request to report the result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityAddCommentRequest extends BaseApiRequest {

	public final JsonObject payload;
	public final String topicId;
	public final String commentId;
	public final ZDPortalCallback.CommunityAddCommentCallback addCommentCallback;

	public CommunityAddCommentRequest(CommunityRepository repository, HashMap params, ZDPortalCallback callback, JsonObject payload, String topicId, String commentId, ZDPortalCallback.CommunityAddCommentCallback addCommentCallback) {
		super(repository,params, callback);
		this.payload = payload;
		this.topicId = topicId;
		this.commentId = commentId;
		this.addCommentCallback = addCommentCallback;
	}

	@Override
	public final void run() {
		super.run();
		// If the base step left an error, the reply is not sent and nothing is enqueued.
		if(error != null){
			return;
		}
		DeskBaseAPIRepository.networkInterface.addCommunityCommentReply(payload, topicId, commentId, params, context).enqueue(new TopicCommentAddedHandler2(this));
	}
}
