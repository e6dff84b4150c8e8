/*
 * Fetches one article's details by permalink. After the base run, it enqueues
 * getArticleDetailsWithPermalink with the request's params, and an ArticleDetailsResponseHandler
 * built on this request takes the response.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleDetailsRequest extends BaseApiRequest {

    public final ZDPortalCallback.ArticleDetailsCallback callback;

    public ArticleDetailsRequest(ArticleRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, ZDPortalCallback.ArticleDetailsCallback callback) {
        super(repository, params, zdPortalCallback);
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // An error already set on the request ends the run here with no network call, such as the
        // offline error or the 403 the repository assigns.
        if (error!=null)
            return;

        DeskBaseAPIRepository.networkInterface.getArticleDetailsWithPermalink(params, context).enqueue(new ArticleDetailsResponseHandler(this));
    }
}
