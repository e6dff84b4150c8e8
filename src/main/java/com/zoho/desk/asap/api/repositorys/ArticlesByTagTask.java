package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that searches articles by tag. It holds no tag of its own, so every search criterion must
 * arrive through the params map.
 */
public final class ArticlesByTagTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the articles retrieval by tag operation.
     */
    public final ZDPortalCallback.ArticlesCallback articlesCallback;

    /**
     * Constructs a ArticlesByTagTask for retrieving articles that match specific criteria.
     *
     * @param repository      ArticleRepository The repository that handles the API request for retrieving articles.
     * @param paramsHashMap   HashMap<String, String> containing parameters required for the API call.
     * @param callback        ZDPortalCallback A generic callback interface for handling the result of the article retrieval.
     * @param articlesCallback ArticlesCallback The callback function to be invoked after the articles are retrieved.
     */
    public ArticlesByTagTask(ArticleRepository repository, HashMap<String, String> paramsHashMap, ZDPortalCallback callback,
                      ZDPortalCallback.ArticlesCallback articlesCallback) {
        super(repository, paramsHashMap, callback);
        this.articlesCallback = articlesCallback;
    }

    /**
     * The base run comes first. If it leaves an error, the search is skipped and articlesCallback
     * is not called from here.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.articlesSearchByTag(params, context).enqueue(new ArticlesHandler2(this));
    }
}
