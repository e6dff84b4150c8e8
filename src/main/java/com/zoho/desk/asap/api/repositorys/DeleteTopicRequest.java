/*
 * Deletes one community topic by id through an asynchronous call. The constructor only stores the
 * topic id and callbacks; run defers to BaseApiRequest.run for params and error checks, then
 * enqueues with a TopicDeleteHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DeleteTopicRequest extends BaseApiRequest {

    public final String topicId;
    public final ZDPortalCallback.CommunityDeleteTopicCallback deleteTopicCallback;

    public DeleteTopicRequest(final CommunityRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String topicId, final ZDPortalCallback.CommunityDeleteTopicCallback deleteTopicCallback) {
        super(repository, extraParams, callback);
        this.topicId = topicId;
        this.deleteTopicCallback = deleteTopicCallback;
    }

    @Override
    public final void run() {
        super.run();

        // Stops here once an error was reported by super.run.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.deleteTopic(topicId, params, context).enqueue(new TopicDeleteHandler(this));

    }
}
