/*
 * Edits a reply under a community comment. The request carries the JSON body and three ids:
 * comment, reply and topic. run() lets the base request prepare and stops on an error. Otherwise
 * it enqueues the edit call, and a TopicCommentUpdateHandler wrapping this request receives the
 * update result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class EditCommentReplyRequest extends BaseApiRequest {
    /**
     * The body is held by reference and sent unchanged when run() executes.
     */
    public final JsonObject body;
    public final String commentId;
    public final String replyId;
    public final String topicId;
    public final ZDPortalCallback.CommunityUpdateCommentCallback callback;

    public EditCommentReplyRequest(CommunityRepository repository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, JsonObject bodyJson, String commentId, String replyId, String topicId, ZDPortalCallback.CommunityUpdateCommentCallback callback) {
        super(repository, parametersMap, portalCallback);
        this.body = bodyJson;
        this.commentId = commentId;
        this.replyId = replyId;
        this.topicId = topicId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // The edit is skipped entirely when super.run() leaves a non-null error.
        if (error != null) {
            return;
        }
        // Arguments go in body, comment id, reply id, topic id order; swapping the three ids would
        // target a different resource, since they are all plain strings and the compiler cannot
        // catch it.
        DeskBaseAPIRepository.networkInterface.editCommunityCommentReply(this.body, this.commentId, this.replyId, this.topicId, this.params, context).enqueue(new TopicCommentUpdateHandler(this));
    }
}
