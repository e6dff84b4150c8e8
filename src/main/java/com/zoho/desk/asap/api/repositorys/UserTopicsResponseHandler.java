package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers the downloaded topics list, or the request failure, to the owner's topicsCallback.
 */
public final class UserTopicsResponseHandler extends RetrofitResponseCallback<DeskTopicsList> {
    /**
     * The {@link UserTopicsRequest} instance that initiated this handler.
     * This allows the handler to access the callback for notifying the result of the operation.
     */
    public final UserTopicsRequest owner;

    public UserTopicsResponseHandler(UserTopicsRequest ownerInstance) {
        owner = ownerInstance;
    }

    /**
     * The list goes to onCommunityTopicsDownloaded as received, without change.
     */
    @Override
    public final void onSuccess(DeskTopicsList response) {
        owner.topicsCallback.onCommunityTopicsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.topicsCallback.onException(exception);
    }
}
