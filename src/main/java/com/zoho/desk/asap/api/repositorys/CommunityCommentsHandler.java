/*
 * Delivers downloaded topic comments to the TopicCommentsRequest2 that owns this handler. A
 * request failure goes to the same callback's onException instead.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComments;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityCommentsHandler extends RetrofitResponseCallback<CommunityTopicComments> {

    public final TopicCommentsRequest2 parent;

    public CommunityCommentsHandler(TopicCommentsRequest2 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(CommunityTopicComments response) {
        // Only the list from response.getData() is forwarded, not the wrapper object itself.
        parent.topicCommentsCallback.onCommunityTopicCommentsDownloaded(response.getData());
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.topicCommentsCallback.onException(error);
    }
}
