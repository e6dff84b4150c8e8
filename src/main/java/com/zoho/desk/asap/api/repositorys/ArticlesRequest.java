/*
 * Requests the knowledge-base article list. run() lets the base request prepare, returns early if
 * that recorded an error, and otherwise enqueues the article-list call with the inherited params
 * and context, wrapping this request in an ArticlesHandler to deliver the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticlesRequest extends BaseApiRequest {
    public final ZDPortalCallback.ArticlesCallback callback;

    public ArticlesRequest(ArticleRepository articleRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.ArticlesCallback callback) {
        super(articleRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error after super.run() means no network call is made.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getKBArticles(params, context).enqueue(new ArticlesHandler(this));
    }
}
