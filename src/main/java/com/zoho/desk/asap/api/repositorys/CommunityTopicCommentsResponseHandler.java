package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.util.List;

/**
 * Delivers topic comments, or the request failure, to the owner's commentsCallback. The list is
 * raw, so its element type is not checked here.
 */
public final class CommunityTopicCommentsResponseHandler extends RetrofitResponseCallback<List> {
    /**
     * The TopicCommentsRequest instance that owns this handler.
     */
    public final TopicCommentsRequest owner;

    /**
     * Constructor to initialize the CommunityTopicCommentsResponseHandler with the owner of the request.
     *
     * @param ownerInstance The TopicCommentsRequest instance that owns this handler.
     */
    public CommunityTopicCommentsResponseHandler(TopicCommentsRequest ownerInstance) {

        owner = ownerInstance;
    }

    /**
     * The raw list is handed on unchanged.
     */
    @Override
    public final void onSuccess(List response) {
        owner.callback.onCommunityTopicCommentsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
