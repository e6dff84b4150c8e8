package com.zoho.desk.asap.asap_community.entities;

import com.zoho.desk.asap.api.response.CommunityTopicComment;

/**
 * A comment of a community topic as the screens keep it: the API comment's fields (copied by name)
 * and, for a reply, the id of the comment it answers (commentId; null for a top-level comment).
 */
public class CommunityTopicCommentEntity extends CommunityTopicComment {

    private String commentId;

    private String topicId;

    /** True for a reply (commentId is then its comment's id). */
    private boolean isReply;

    /** Screen state of the old topic page: whether the body was drawn. */
    private transient boolean contentLoaded;

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        this.isReply = reply;
    }

    public void setContentLoaded(boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
