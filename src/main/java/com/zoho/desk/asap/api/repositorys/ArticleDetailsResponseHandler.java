package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers a downloaded article, or the request failure, to the owner's articleDetailsCallback.
 */
public final class ArticleDetailsResponseHandler extends RetrofitResponseCallback<KBArticle> {
    /**
     * The {@link ArticleDetailsRequest} instance that owns this handler.
     */
    public final ArticleDetailsRequest owner;

    /**
     * Constructor for initializing the response handler with the {@link ArticleDetailsRequest} owner.
     * This allows the handler to notify the owner about successful or failed responses.
     *
     * @param ownerInstance The instance of the {@link ArticleDetailsRequest} that owns this handler.
     */
    public ArticleDetailsResponseHandler(ArticleDetailsRequest ownerInstance) {
        owner = ownerInstance;
    }

    /**
     * The article is passed through unchanged. Any check on its content has to happen in the
     * callback.
     */
    @Override
    public final void onSuccess(KBArticle response) {
        owner.callback.onArticleDetailsDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
