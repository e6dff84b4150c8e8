package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers search results, in the shape the server returns them, or the request failure, to the
 * owner's searchCallback.
 */
public final class SearchResponseHandler extends RetrofitResponseCallback<com.google.gson.JsonObject> {
    /**
     * The {@link GlobalSearchRequest} instance that initiated this handler.
     * It is responsible for managing the search request and notifying the result via the callback.
     */
    public final GlobalSearchRequest owner;

    public SearchResponseHandler(GlobalSearchRequest ownerInstance) {
        owner = ownerInstance;
    }

    @Override
    public final void onSuccess(com.google.gson.JsonObject response) {
        owner.callback.onSearchCompleted(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
