package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that updates a ticket thread. It sends threadBody for the thread and channel IDs given at
 * construction.
 */
public final class UpdateThreadTask extends BaseApiRequest {
    /**
     * Callback function to notify when updating ticket thread details is completed or encountered an exception.
     */
    public final ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback;
    /**
     * The body of the request containing the updated thread details in JSON format.
     */
    public final com.google.gson.JsonObject threadBody;
    /**
     * The unique identifier for the thread to be updated.
     */
    public final String threadId;
    /**
     * The unique identifier of the channel associated with the thread.
     */
    public final String channelId;

    /**
     * Constructor to initialize the task for updating a ticket thread in a helpdesk system.
     *
     * @param repository TicketRepository instance responsible for handling the API request.
     * @param paramsHashMap HashMap containing request parameters.
     * @param callback ZDPortalCallback to handle success or failure during the API request.
     * @param blocksJsonObj JSON body representing the updated thread content.
     * @param threadId String representing the thread ID.
     * @param channelId String representing the channel ID.
     * @param threadDetailsCallback ThreadDetailsCallback to handle the response containing the updated thread details.
     */
    public UpdateThreadTask(TicketRepository repository, HashMap<String, String> paramsHashMap, ZDPortalCallback callback,
                     com.google.gson.JsonObject blocksJsonObj,
                     String threadId, String channelId,
                     ZDPortalCallback.ThreadDetailsCallback threadDetailsCallback) {
        // Swapping threadId and channelId at a call site would address the wrong thread.
        super(repository, paramsHashMap, callback);
        threadBody = blocksJsonObj;
        this.threadId = threadId;
        this.channelId = channelId;
        this.threadDetailsCallback = threadDetailsCallback;
    }

    /**
     * The base run must come first. When an error is set, no update request is sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The body is sent exactly as passed in. The handler receives this task so it can reach
        // threadDetailsCallback.
        DeskBaseAPIRepository.networkInterface.updateThread(threadBody, threadId, channelId, params, context).enqueue(new ThreadDetailsHandler2(this));
    }
}
