package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

/**
 * Passes the result of a follow request to the owner's follow callback. The response body is never
 * read; only success or failure is reported.
 */
public final class ArticleFollowResponseHandler extends RetrofitResponseCallback<ResponseBody> {
    /**
     * The {@link CategoryFollowRequest} instance that owns this handler.
     * It provides access to the callback responsible for notifying the result of the follow action.
     */
    public final CategoryFollowRequest owner;

    public ArticleFollowResponseHandler(CategoryFollowRequest ownerInstance) {
        owner = ownerInstance;
    }

    @Override
    public final void onSuccess(ResponseBody responseBody) {
        owner.followCallback.onFollowSuccess();
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.followCallback.onException(exception);
    }
}
