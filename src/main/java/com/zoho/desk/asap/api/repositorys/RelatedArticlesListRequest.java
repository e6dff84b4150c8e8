package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Loads articles related to articleId within departmentId. ArticlesListResponseHandler receives
 * this request, whose articlesCallback holds the caller's listener.
 */
public final class RelatedArticlesListRequest extends BaseApiRequest {

    public final String departmentId;
    public final String articleId;
    public final ZDPortalCallback.ArticlesCallback articlesCallback;

    public RelatedArticlesListRequest(ArticleRepository repository, HashMap<String,Object> params, ZDPortalCallback callback, String departmentId, String articleId, ZDPortalCallback.ArticlesCallback articlesCallback) {
        super(repository, params, callback);
        this.departmentId = departmentId;
        this.articleId = articleId;
        this.articlesCallback = articlesCallback;
    }

    @Override
    public final void run() {
        super.run();
        // Stops without enqueuing when super.run() set error.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getRelatedArticles(departmentId, articleId,params,context).enqueue(new ArticlesListResponseHandler(this));
    }
}
