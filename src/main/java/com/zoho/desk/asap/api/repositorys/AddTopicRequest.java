/*
 * Posts a new community topic: after the base run, the JSON body and params go to addNewTopic, and
 * TopicAddedHandler reads addTopicCallback from this request when the reply arrives.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class AddTopicRequest extends BaseApiRequest {

    public final com.google.gson.JsonObject body;
    public final ZDPortalCallback.CommunityAddTopicCallback addTopicCallback;

    public AddTopicRequest(CommunityRepository self, HashMap params, ZDPortalCallback callback, com.google.gson.JsonObject body, ZDPortalCallback.CommunityAddTopicCallback addTopicCallback) {
        super(self, params, callback);
        this.addTopicCallback = addTopicCallback;
        this.body = body;
    }

    @Override
    public final void run() {
        super.run();
        // A set error ends the run here without logging and without any network call.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.addNewTopic(body, params, context).enqueue(new TopicAddedHandler(this));
    }

}
