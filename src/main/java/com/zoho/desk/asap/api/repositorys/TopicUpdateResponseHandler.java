/*
 * Delivers the result of a topic update to the TopicUpdateRequest kept in parent. Success casts
 * the result to CommunityTopic for updateCallback.onTopicUpdated, and failure forwards the
 * exception to updateCallback.onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicUpdateResponseHandler extends RetrofitResponseCallback {

    public final TopicUpdateRequest parent;

    public TopicUpdateResponseHandler(TopicUpdateRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast expects the updated topic as a CommunityTopic; other types throw here.
        CommunityTopic response = (CommunityTopic) result;
        parent.updateCallback.onTopicUpdated(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.updateCallback.onException(e);
    }
}
