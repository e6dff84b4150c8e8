/*
 * Searches articles using params plus the publishedOnly flag. Once the base run succeeds the call
 * is queued, and ArticleSearchHandler hands the results to articlesCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleSearchRequest extends BaseApiRequest {

    /**
     * Sent to searchArticles as a separate argument beside params, not inside the map.
     */
    public final boolean publishedOnly;
    public final ZDPortalCallback.ArticlesCallback articlesCallback;


    public ArticleSearchRequest(ArticleRepository self, HashMap params, ZDPortalCallback callback, boolean publishedOnly, ZDPortalCallback.ArticlesCallback articlesCallback) {
        super(self, params, callback);
        this.publishedOnly = publishedOnly;
        this.articlesCallback = articlesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A set error from the base run stops the search without a call or a log.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.searchArticles(params, publishedOnly, context).enqueue(new ArticleSearchHandler(this));
    }
}
