/*
 * Routes the reply of a topic details fetch to the topicDetailsCallback of the owning
 * TopicDetailsRequest. A parsed CommunityTopic reaches onCommunityTopicDetailsDownloaded, and a
 * ZDPortalException reaches onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicDetailsHandler extends RetrofitResponseCallback<CommunityTopic> {

    public final TopicDetailsRequest owner;

    public TopicDetailsHandler(TopicDetailsRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(CommunityTopic communityTopic) {owner.topicDetailsCallback.onCommunityTopicDetailsDownloaded(communityTopic); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.topicDetailsCallback.onException(exception);
    }
}
