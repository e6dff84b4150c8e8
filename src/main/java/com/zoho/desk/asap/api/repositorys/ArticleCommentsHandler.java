/*
 * Forwards an article-comments response to the commentsCallback of the ArticleCommentsRequest that
 * made it. A parsed ArticleCommentsList goes to onCommentsDownloaded, and a ZDPortalException from
 * the call goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ArticleCommentsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ArticleCommentsHandler extends RetrofitResponseCallback<ArticleCommentsList> {

    /**
     * The originating request, whose commentsCallback receives both outcomes.
     */
    public final ArticleCommentsRequest request;

    public ArticleCommentsHandler(ArticleCommentsRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(ArticleCommentsList articleCommentsList) {
        request.commentsCallback.onCommentsDownloaded(articleCommentsList);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.commentsCallback.onException(throwable);
    }
}
