/*
 * Finishes an add-topic call for AddTopicRequest. The parsed CommunityTopic goes to
 * addTopicCallback.onTopicAdded, and a ZDPortalException goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class TopicAddedHandler extends RetrofitResponseCallback<CommunityTopic> {

    public final AddTopicRequest owner;

    public TopicAddedHandler(AddTopicRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(CommunityTopic communityTopic) {owner.addTopicCallback.onTopicAdded(communityTopic); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.addTopicCallback.onException(exception);
    }
}
