/*
 * Fetches the community topic comments written by one user, keyed by userId rather than a topic
 * id. run lets BaseApiRequest.run fill params and check for errors, then enqueues with a
 * CommunityCommentsHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicCommentsRequest2 extends BaseApiRequest {

    public final String userId;
    public final ZDPortalCallback.CommunityTopicCommentsCallback topicCommentsCallback;

    public TopicCommentsRequest2(final CommunityRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String userId, final ZDPortalCallback.CommunityTopicCommentsCallback topicCommentsCallback) {
        super(repository, extraParams, callback);
        this.userId = userId;
        this.topicCommentsCallback = topicCommentsCallback;
    }

    @Override
    public final void run() {
        super.run();

        // No call is made once super.run has set and reported an error.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getTopicCommentsListByUser(userId, params, context).enqueue(new CommunityCommentsHandler(this));

    }
}
