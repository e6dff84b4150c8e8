/*
 * Ends the add-comment flow for a CommunityAddCommentRequest owner: a request error reaches
 * addCommentCallback.onException, and a successful result, cast to CommunityTopicComment, reaches
 * onTopicCommentAdded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Sends the CommunityAddCommentRequest outcome, errors included, to the owner's topicCommentCallback.
 */
public final class TopicCommentAddedHandler2 extends RetrofitResponseCallback {
    public final CommunityAddCommentRequest owner;

    @Override
    public final void onRequestError(final ZDPortalException exception) {
        owner.addCommentCallback.onException(exception);
    }

    @Override
    public final void onSuccess(Object result) {
        // Any other result type makes this cast throw ClassCastException before the callback runs.
        final CommunityTopicComment comment = (CommunityTopicComment)result;
        owner.addCommentCallback.onTopicCommentAdded(comment);
    }

    public TopicCommentAddedHandler2(final CommunityAddCommentRequest owner) {
        super();
        this.owner = owner;
    }
}
