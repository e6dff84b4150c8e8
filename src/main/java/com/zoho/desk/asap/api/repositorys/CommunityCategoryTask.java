package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that fetches a single community category by its ID. The result is handed to a handler built
 * on this task.
 */
public final class CommunityCategoryTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the community category retrieval operation.
     */
    public final ZDPortalCallback.CommunityCategoryCallback categoryCallback;
    /**
     * The unique identifier of the community category to be retrieved.
     */
    public final String categoryId;

    /**
     * Constructs a CommunityCategoryTask for retrieving a specific community category.
     *
     * @param repository            CommunityRepository The repository that handles the API request for retrieving community category.
     * @param paramsHashMap         HashMap<String, String> containing parameters required for the API call.
     * @param callback              ZDPortalCallback A generic callback interface for handling the result of the community category retrieval.
     * @param communityCategoryId   String The unique identifier of the community category to be retrieved.
     * @param snippetCallback       CommunityCategoryCallback The callback function to be invoked after the category is retrieved.
     */
    public CommunityCategoryTask(CommunityRepository repository, HashMap<String, String> paramsHashMap, ZDPortalCallback callback,
                          String communityCategoryId,
                          ZDPortalCallback.CommunityCategoryCallback snippetCallback) {
        super(repository, paramsHashMap, callback);
        categoryId = communityCategoryId;
        categoryCallback = snippetCallback;
    }

    /**
     * The base run goes first so that its error, if any, is checked here. With an error, no
     * request is made and nothing further is called from this method.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The handler receives this task and reads categoryCallback from it when the response
        // arrives.
        DeskBaseAPIRepository.networkInterface.getSingleCommunityCategory(categoryId, params, context).enqueue(new CommunityCategoryResponseHandler(this));
    }
}
