/*
 * Fetches the articles before and after a given article within a category. After the base run, it
 * enqueues getPrevNextArticles with both ids and the params, and a PrevNextArticlesResponseHandler
 * built on this request takes the result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class PrevNextArticlesRequest extends BaseApiRequest {

    public final String articleId, categoryId;
    public final ZDPortalCallback.KBPrevNextArticlesCallback callback;

    public PrevNextArticlesRequest(ArticleRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, String articleId, String categoryId, ZDPortalCallback.KBPrevNextArticlesCallback callback) {
        super(repository, params, zdPortalCallback);
        this.articleId = articleId;
        this.categoryId = categoryId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // A preset error stops the run before any call is enqueued.
        if (error!=null)
            return;

        DeskBaseAPIRepository.networkInterface.getPrevNextArticles(articleId, categoryId, params, context).enqueue(new PrevNextArticlesResponseHandler(this));
    }
}
