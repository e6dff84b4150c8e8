package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

/**
 * Reports the outcome of an article update on the owner's articleUpdateCallback. The response body
 * is not read, so success carries no data.
 */
public final class ArticleUpdateResponseHandler extends RetrofitResponseCallback<ResponseBody> {
    /**
     * The {@link DislikeArticleRequest} instance that owns this handler.
     * It allows the handler to interact with the callback and report results back to the caller.
     */
    public final DislikeArticleRequest owner;

    public ArticleUpdateResponseHandler(DislikeArticleRequest ownerInstance) {

        owner = ownerInstance;
    }

    @Override
    public final void onSuccess(ResponseBody response) {
        owner.callback.onArticleUpdated();
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
