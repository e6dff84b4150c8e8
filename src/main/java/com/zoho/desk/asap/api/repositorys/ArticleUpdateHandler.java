/*
 * Completes an article vote call for ArticleVoteRequest. A successful response fires
 * onArticleUpdated on the request's voteCallback, and a failure goes to its onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import okhttp3.ResponseBody;

public final class ArticleUpdateHandler extends RetrofitResponseCallback<ResponseBody> {

    public final ArticleVoteRequest owner;

    public ArticleUpdateHandler(ArticleVoteRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(ResponseBody responseBody) {owner.voteCallback.onArticleUpdated(); }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.voteCallback.onException(exception);
    }
}
