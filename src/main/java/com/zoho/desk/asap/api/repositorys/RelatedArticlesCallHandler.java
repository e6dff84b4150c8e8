/*
 * Relays the reply of a related-articles call to the owning request's articlesCallback. Success
 * passes the KBArticlesList on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class RelatedArticlesCallHandler extends RetrofitResponseCallback {

	public final RelatedArticlesRequest owner;

	public RelatedArticlesCallHandler(RelatedArticlesRequest relatedArticlesRequest) {
		this.owner = relatedArticlesRequest;
	}

	@Override
	public final void onSuccess(Object value) {
		// The success value must be a KBArticlesList, or the cast throws ClassCastException.
		KBArticlesList response = (KBArticlesList) value;
		owner.articlesCallback.onArticlesDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.articlesCallback.onException(exception);
	}
}
