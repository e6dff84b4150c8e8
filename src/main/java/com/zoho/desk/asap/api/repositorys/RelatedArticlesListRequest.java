/*
 * Runs the base request steps first and, only if they leave no error, enqueues getRelatedArticles
 * with articleId, locale, params and context, in that order.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Loads articles related to articleId, in the given locale. ArticlesListResponseHandler receives
 * this request, whose articlesCallback holds the caller's listener.
 */
public final class RelatedArticlesListRequest extends BaseApiRequest {

    public final String articleId;
    /**
     * Passed as its own argument of getRelatedArticles rather than as an entry of params.
     */
    public final String locale;
    public final ZDPortalCallback.ArticlesCallback articlesCallback;

    public RelatedArticlesListRequest(ArticleRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String articleId, String locale, ZDPortalCallback.ArticlesCallback articlesCallback) {
        super(repository, params, callback);
        this.articleId = articleId;
        this.locale = locale;
        this.articlesCallback = articlesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // Returns without calling articlesCallback when the base run sets an error.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getRelatedArticles(articleId, locale, params, context).enqueue(new ArticlesListResponseHandler(this));
    }
}
