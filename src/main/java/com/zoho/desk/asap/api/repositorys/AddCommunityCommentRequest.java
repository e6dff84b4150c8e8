/*
 * Sends a JSON comment body for one community topic as an asynchronous network call. run first
 * lets BaseApiRequest.run fill params and check for errors, then enqueues the call with a
 * TopicCommentAddedHandler that receives this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class AddCommunityCommentRequest extends BaseApiRequest {

    public final String topicId;
    public final ZDPortalCallback.CommunityAddCommentCallback addCommentCallback;
    public final com.google.gson.JsonObject commentBody;

    public AddCommunityCommentRequest(final CommunityRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final com.google.gson.JsonObject commentBody, final String topicId, final ZDPortalCallback.CommunityAddCommentCallback addCommentCallback) {
        super(repository, extraParams, callback);
        this.commentBody = commentBody;
        this.topicId = topicId;
        this.addCommentCallback = addCommentCallback;
    }

    @Override
    public final void run() {
        super.run();

        // super.run has already passed any pending or offline error to the general callback, so
        // returning here skips the network call.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.addCommunityComment(commentBody, topicId, params, context).enqueue(new TopicCommentAddedHandler(this));

    }
}
