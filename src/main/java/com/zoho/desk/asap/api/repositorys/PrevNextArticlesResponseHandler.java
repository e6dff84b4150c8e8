package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBPrevNextArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers the previous and next articles list, or the request failure, to the owner's
 * articlesCallback.
 */
public final class PrevNextArticlesResponseHandler extends RetrofitResponseCallback<KBPrevNextArticlesList> {
    /**
     * The {@link PrevNextArticlesRequest} instance that owns this handler.
     */
    public final PrevNextArticlesRequest owner;

    /**
     * Creates a new instance of {@link PrevNextArticlesResponseHandler}.
     *
     * @param ownerInstance the {@link PrevNextArticlesRequest} instance that owns this handler
     */
    public PrevNextArticlesResponseHandler(PrevNextArticlesRequest ownerInstance) {
        owner = ownerInstance;
    }

    /**
     * The list is passed through unchanged; this handler does not check whether it is empty.
     */
    @Override
    public final void onSuccess(KBPrevNextArticlesList response) {
        owner.callback.onArticlesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.callback.onException(exception);
    }
}
