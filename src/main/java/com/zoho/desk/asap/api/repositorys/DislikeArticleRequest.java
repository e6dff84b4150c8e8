/*
 * Records a dislike for one article. After the base run, it enqueues dislikeArticle with the
 * article id, vote id and params, and an ArticleUpdateResponseHandler built on this request
 * receives the result.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DislikeArticleRequest extends BaseApiRequest {

    public final String articleId, voteId;
    public final ZDPortalCallback.ArticleUpdateVoteCallback callback;

    public DislikeArticleRequest(ArticleRepository repository, HashMap<String, String> params, ZDPortalCallback zdPortalCallback, String articleId, String voteId, ZDPortalCallback.ArticleUpdateVoteCallback callback) {
        super(repository, params, zdPortalCallback);
        this.articleId = articleId;
        this.voteId = voteId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        super.run();
        // A preset error, such as the offline or 403 error from the repository, ends the run with
        // no network call.
        if (error!=null)
            return;

        DeskBaseAPIRepository.networkInterface.dislikeArticle(articleId, voteId, params, context).enqueue(new ArticleUpdateResponseHandler(this));
    }
}
