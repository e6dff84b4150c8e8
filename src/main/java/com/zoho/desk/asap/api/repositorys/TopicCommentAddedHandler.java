/*
 * Hands the comment returned after posting to a community topic to the
 * AddCommunityCommentRequest's addCommentCallback. The parsed CommunityTopicComment goes to
 * onTopicCommentAdded, and a ZDPortalException goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicCommentAddedHandler extends RetrofitResponseCallback<CommunityTopicComment> {

    /**
     * The posting request, whose addCommentCallback gets both outcomes.
     */
    public final AddCommunityCommentRequest request;

    public TopicCommentAddedHandler(AddCommunityCommentRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(CommunityTopicComment comment) {
        request.addCommentCallback.onTopicCommentAdded(comment);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.addCommentCallback.onException(throwable);
    }
}
