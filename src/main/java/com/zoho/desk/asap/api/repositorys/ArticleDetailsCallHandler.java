/*
 * Relays the result of an article-details network call to the owning request's
 * articleDetailsCallback. A success value is cast to KBArticle and passed on, and an error is
 * passed through unchanged.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ArticleDetailsCallHandler extends RetrofitResponseCallback {

	public final ArticleDetailsRequest2 owner;

	public ArticleDetailsCallHandler(ArticleDetailsRequest2 articleDetailsRequest2) {
		this.owner = articleDetailsRequest2;
	}

	@Override
	public final void onSuccess(Object value) {
		// The cast assumes the call returns a KBArticle; any other type throws ClassCastException
		// here, before the callback runs.
		KBArticle response = (KBArticle) value;
		owner.articleDetailsCallback.onArticleDetailsDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.articleDetailsCallback.onException(exception);
	}

}
