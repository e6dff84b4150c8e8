/*
 * Loads one knowledge-base article by articleId and languageCode. After the base run the call is
 * queued, and ArticleDetailsCallHandler delivers the result through the articleDetailsCallback
 * held here.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleDetailsRequest2 extends BaseApiRequest {

    public final String articleId;
    /**
     * Passed to getArticleDetails as its own argument, separate from the params map.
     */
    public final String languageCode;

    public final ZDPortalCallback.ArticleDetailsCallback articleDetailsCallback;

    public ArticleDetailsRequest2(ArticleRepository self, HashMap params, ZDPortalCallback callback, String articleId, String languageCode, ZDPortalCallback.ArticleDetailsCallback articleDetailsCallback) {
        super(self, params, callback);
        this.articleId = articleId;
        this.languageCode = languageCode;

        this.articleDetailsCallback = articleDetailsCallback;
    }

    @Override
    public final void run() {
        super.run();
        // Any error left by the base run ends this run before the call is built.
        if(error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getArticleDetails(articleId, languageCode, params, context).enqueue(new ArticleDetailsCallHandler(this));
    }

}
