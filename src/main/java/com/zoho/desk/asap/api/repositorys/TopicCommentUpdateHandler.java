/*
 * Receives the updated CommunityTopicComment for an EditCommentReplyRequest and passes it to that
 * request's callback through onTopicCommentUpdated. A ZDPortalException is routed to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicCommentUpdateHandler extends RetrofitResponseCallback<CommunityTopicComment> {

    public final EditCommentReplyRequest parent;

    public TopicCommentUpdateHandler(EditCommentReplyRequest parent) {

        this.parent = parent;
    }

    @Override
    public void onSuccess(CommunityTopicComment response) {
        parent.callback.onTopicCommentUpdated(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }
}
