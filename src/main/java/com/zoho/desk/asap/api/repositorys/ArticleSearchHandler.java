/*
 * Receives the result of an article search call and passes it to the listener held by the owning
 * ArticleSearchRequest. A parsed KBArticlesList goes to articlesCallback.onArticlesDownloaded, and
 * a ZDPortalException goes to the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ArticleSearchHandler extends RetrofitResponseCallback<KBArticlesList> {

    public final ArticleSearchRequest owner;

    public ArticleSearchHandler(ArticleSearchRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(KBArticlesList kbArticlesList) {owner.articlesCallback.onArticlesDownloaded(kbArticlesList); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.articlesCallback.onException(exception);
    }
}
