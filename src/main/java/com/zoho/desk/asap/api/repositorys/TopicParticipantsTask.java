package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that fetches the participants of one topic, identified by topicId.
 */
public final class TopicParticipantsTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the topic participants retrieval operation.
     */
    public final ZDPortalCallback.UsersCallback usersCallback;
    /**
     * The ID of the topic for which participants are being retrieved.
     */
    public final String topicId;

    /**
     * Constructs `TopicParticipantsTask` for fetching the list of participants associated with a topic.
     *
     * @param repository CommunityRepository The repository used for handling the API request.
     * @param params HashMap<String, String> Parameters required for the API call.
     * @param portalCallback ZDPortalCallback The callback interface for handling general errors during the request.
     * @param id The ID of the topic for which participants are being fetched.
     * @param usersCallback UsersCallback The callback interface for handling the result of the participants fetch request.
     */
    public TopicParticipantsTask(CommunityRepository repository, HashMap<String, String> params,
                                 ZDPortalCallback portalCallback,
                                 String id,
                                 ZDPortalCallback.UsersCallback usersCallback) {
        super(repository, params, portalCallback);
        this.topicId = id;
        this.usersCallback = usersCallback;
    }

    /**
     * The base run must precede the error check. When an error is set, the participants request is
     * never enqueued.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // ContactUsersHandler is given this task, so usersCallback must stay reachable from it
        // until the response is delivered.
        DeskBaseAPIRepository.networkInterface.getTopicParticipants(topicId, params, context).enqueue(new ContactUsersHandler(this));
    }
}
