/*
 * Lists the comments of one community topic. After the base run, it enqueues getTopicComments with
 * the topic id and params, and a CommunityTopicCommentsResponseHandler built on this request
 * handles the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicCommentsRequest extends BaseApiRequest {

    public final String topicId;
    public final ZDPortalCallback.CommunityTopicCommentsCallback callback;

    public TopicCommentsRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, String topicId, ZDPortalCallback.CommunityTopicCommentsCallback callback) {
        super(repository, params, zdPortalCallback);
        this.topicId = topicId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // If the repository or the base run left an error on the request, nothing is enqueued.
        if (error!=null)
            return;

        DeskBaseAPIRepository.networkInterface.getTopicComments(topicId, params, context).enqueue(new CommunityTopicCommentsResponseHandler(this));
    }
}
