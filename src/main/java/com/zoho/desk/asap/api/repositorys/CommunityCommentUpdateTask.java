/*
 * Sends an edited community comment. body holds the JSON payload, and run() posts it for commentId
 * under topicId once super.run() leaves no error. CommunityCommentEditHandler receives the
 * response.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityCommentUpdateTask extends BaseApiRequest {

    public final JsonObject body;
    public final String commentId;
    public final String topicId;
    public final ZDPortalCallback.CommunityUpdateCommentCallback editCallback;

    public CommunityCommentUpdateTask(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, JsonObject body, String commentId, String topicId, ZDPortalCallback.CommunityUpdateCommentCallback editCallback) {
        super(repository, params, callback);
        this.body = body;
        this.commentId = commentId;
        this.topicId = topicId;
        this.editCallback = editCallback;
    }


    @Override
    public void run() {
        super.run();
        // An error left by super.run() stops the task before the edit request is built, so
        // editCallback is not reached from this method.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.editCommunityComment(body, commentId, topicId, params, context).enqueue(new CommunityCommentEditHandler(this));
    }
}
