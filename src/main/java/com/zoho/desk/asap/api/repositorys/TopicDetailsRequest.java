/*
 * Fetches one community topic with getTopicByPermaLink, passing only params and context. After a
 * base run that leaves no error, TopicDetailsHandler answers through topicDetailsCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicDetailsRequest extends BaseApiRequest {

    public final ZDPortalCallback.CommunityTopicDetailsCallback topicDetailsCallback;

    public TopicDetailsRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, ZDPortalCallback.CommunityTopicDetailsCallback topicDetailsCallback) {
        super(self, params, callback);
        this.topicDetailsCallback = topicDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // An error from the base run ends the request with no call made.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTopicByPermaLink(params, context).enqueue(new TopicDetailsHandler(this));
    }

}
