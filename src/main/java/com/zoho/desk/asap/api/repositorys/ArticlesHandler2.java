/*
 * Ends an articles-by-tag call by routing the outcome to the articlesCallback of the
 * ArticlesByTagTask it was built with. Failures go to onException, and a parsed KBArticlesList
 * goes to onArticlesDownloaded.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ArticlesHandler2 extends RetrofitResponseCallback<KBArticlesList> {
    /**
     * Read here only to reach its articlesCallback when the reply comes.
     */
    public final ArticlesByTagTask request;

    public ArticlesHandler2(ArticlesByTagTask request) {
        this.request = request;
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        request.articlesCallback.onException(exception);
    }

    @Override
    public final void onSuccess(KBArticlesList response) {
        request.articlesCallback.onArticlesDownloaded(response);
    }


}
