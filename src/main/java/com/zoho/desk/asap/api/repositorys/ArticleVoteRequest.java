/*
 * Records a vote on an article: after the base run, articleId and voteType go to likeArticle, and
 * ArticleUpdateHandler reports the outcome through voteCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleVoteRequest extends BaseApiRequest {

    public final String articleId;
    /**
     * Passed to likeArticle as given; this class does not check its value.
     */
    public final String voteType;
    public final ZDPortalCallback.ArticleUpdateVoteCallback voteCallback;

    public ArticleVoteRequest(ArticleRepository self, HashMap params, ZDPortalCallback callback, String articleId, String voteType, ZDPortalCallback.ArticleUpdateVoteCallback voteCallback) {
        super(self, params, callback);
        this.articleId = articleId;
        this.voteType = voteType;
        this.voteCallback = voteCallback;
    }

    @Override
    public final void run() {
        super.run();
        // Any error from the base run ends the request before the vote is sent.
        if (error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.likeArticle(articleId, voteType, params, context).enqueue(new ArticleUpdateHandler(this));
    }
}
