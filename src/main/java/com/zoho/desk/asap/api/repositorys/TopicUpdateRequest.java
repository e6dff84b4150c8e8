/*
 * Sends an edit of one community topic. After the base run, and only if it left no error,
 * updateTopic is enqueued with topicId, the topicJson body, params and context.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class TopicUpdateRequest extends BaseApiRequest {

    public final String topicId;
    /**
     * Passed to updateTopic as the caller built it; this class neither checks nor changes it.
     */
    public final JsonObject topicJson;
    public final ZDPortalCallback.CommunityUpdateTopicCallback updateCallback;

    public TopicUpdateRequest(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String topicId, JsonObject topicJson, ZDPortalCallback.CommunityUpdateTopicCallback updateCallback) {
        super(repository, params, callback);
        this.topicId = topicId;
        this.topicJson = topicJson;
        this.updateCallback = updateCallback;
    }

    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.updateTopic(topicId, topicJson, params, context).enqueue(new TopicUpdateResponseHandler(this));
    }
}
