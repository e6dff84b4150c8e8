/*
 * Carries the outcome of a related-articles call back to the request that started it. The handler
 * keeps that request in parent and forwards each outcome to its articlesCallback: a success
 * arrives as the article list, and a failure arrives as the exception unchanged.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Serves RelatedArticlesListRequest. Its callback receives the KBArticlesList or the exception.
 */
public final class ArticlesListResponseHandler extends RetrofitResponseCallback {

    public final RelatedArticlesListRequest parent;

    public ArticlesListResponseHandler(RelatedArticlesListRequest holder) {
        this.parent = holder;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes the enqueued call yields a KBArticlesList; any other result type throws
        // ClassCastException here, before the callback runs.
        KBArticlesList response = (KBArticlesList) result;
        parent.articlesCallback.onArticlesDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.articlesCallback.onException(e);
    }
}
