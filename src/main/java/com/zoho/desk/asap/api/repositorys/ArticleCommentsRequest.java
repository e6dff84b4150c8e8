/*
 * Fetches the comments of an article, passing both the article id and a comment id to the network
 * interface. After BaseApiRequest.run builds params and checks for errors, run enqueues the call
 * with an ArticleCommentsHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class ArticleCommentsRequest extends BaseApiRequest {

    public final String articleId;
    public final String commentId;
    public final ZDPortalCallback.ArticleCommentsCallback commentsCallback;

    public ArticleCommentsRequest(final ArticleRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String articleId, final String commentId, final ZDPortalCallback.ArticleCommentsCallback commentsCallback) {
        super(repository, extraParams, callback);
        this.articleId = articleId;
        this.commentId = commentId;
        this.commentsCallback = commentsCallback;
    }

    @Override
    public final void run() {
        super.run();

        // An error set before or during super.run ends the request here, after it was reported.
        if (this.error != null) {
            return;
        }

        DeskBaseAPIRepository.networkInterface.getArticleComments(articleId, commentId, params, context).enqueue(new ArticleCommentsHandler(this));

    }
}
