/*
 * Deletes either a topic comment or a reply to one, choosing the endpoint from replyId. The
 * response goes to a CommentDeleteHandler built around this task.
 */
package com.zoho.desk.asap.api.repositorys;

import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommentDeleteTask extends BaseApiRequest {

    public final String commentId;
    /**
     * When this is null or empty, the comment itself is deleted; otherwise this reply under
     * commentId is deleted.
     */
    public final String replyId;
    public final String topicId;
    public final ZDPortalCallback.CommentDeleteCallback deleteCallback;

    public CommentDeleteTask(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback,
                      ZDPortalCallback.CommentDeleteCallback deleteCallback, String replyId, String topicId, String commentId) {
        super(repository, params, callback);
        this.deleteCallback = deleteCallback;
        this.replyId = replyId;
        this.topicId = topicId;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        super.run();
        // The inherited error is checked only after super.run() returns. When it is set, nothing
        // is enqueued and no callback is reached from here.
        if (error != null) {
            /* Error raised */
            return;
        }
        // Both branches share this one handler. For example, a null replyId calls
        // deleteTopicComment(topicId, commentId, ...), while a non-empty one calls
        // deleteTopicCommentReply with all three ids.
        CommentDeleteHandler deleteHandler = new CommentDeleteHandler(this);
        (TextUtils.isEmpty(replyId) ? DeskBaseAPIRepository.networkInterface.deleteTopicComment(topicId, commentId, params, context)
                : DeskBaseAPIRepository.networkInterface.deleteTopicCommentReply(topicId, commentId, replyId, params, context)).enqueue(deleteHandler);
    }
}
