/*
 * Requests the most popular community topics once super.run() finishes without error. The response
 * goes to PopularTopicsHandler, which reaches topicsCallback through this task.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class PopularTopicsTask extends BaseApiRequest {
    public final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    public PopularTopicsTask(CommunityRepository repository, HashMap<String, String> params, ZDPortalCallback callback, ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        super(repository, params, callback);
        this.topicsCallback = topicsCallback;
    }

    @Override
    public void run() {
        super.run();
        // When an error is set, the task ends with no network call.
        if (error != null) {
            /* Error raised */
            return;
        }
        DeskBaseAPIRepository.networkInterface.getMostPopularTopics(params, context).enqueue(new PopularTopicsHandler(this));
    }
}
