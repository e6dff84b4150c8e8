/*
 * Moves a community topic into another category. run() lets the base request prepare and stops on
 * an error. It then builds a one-field JSON body naming the target category and enqueues the move
 * call for the topic, with a TopicMoveHandler wrapping this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class MoveTopicRequest extends BaseApiRequest {
    public final String categoryId;
    public final String topicId;
    public final ZDPortalCallback.CommunityMoveTopicCallback callback;

    public MoveTopicRequest(CommunityRepository repository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, String categoryId, String topicId, ZDPortalCallback.CommunityMoveTopicCallback callback) {
        super(repository, parametersMap, portalCallback);
        this.categoryId = categoryId;
        this.topicId = topicId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // Neither the body nor the call is built when base preparation leaves an error.
        if (error != null) {
            return;
        }
        JsonObject membersListJson = new JsonObject();
        // The body carries only the target category, so with categoryId "42" it is
        // {"categoryId":"42"}. The topic being moved travels separately as the first argument of
        // moveTopic.
        membersListJson.addProperty("categoryId", categoryId);
        DeskBaseAPIRepository.networkInterface.moveTopic(topicId, membersListJson, params, context).enqueue(new TopicMoveHandler(this));
    }
}
