/*
 * Passes a downloaded CommunityTopic unchanged to the callback of the TopicDetailsRequest2 that
 * created this handler. Any request error goes to that callback's onException instead.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityTopicDetailsHandler extends RetrofitResponseCallback<CommunityTopic> {

    public final TopicDetailsRequest2 parent;

    public CommunityTopicDetailsHandler(TopicDetailsRequest2 parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(CommunityTopic response) {
        parent.callback.onCommunityTopicDetailsDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }
}
