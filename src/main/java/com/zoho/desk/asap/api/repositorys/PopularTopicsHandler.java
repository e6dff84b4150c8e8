/*
 * Relays the reply of a popular-topics call to the owning task's topicsCallback. Success passes
 * the DeskTopicsList on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class PopularTopicsHandler extends RetrofitResponseCallback {

	public final PopularTopicsTask owner;

	public PopularTopicsHandler(PopularTopicsTask potpularTopicsTask) {
		this.owner = potpularTopicsTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// Any other success type throws ClassCastException before the callback runs.
		DeskTopicsList response = (DeskTopicsList) value;
		owner.topicsCallback.onCommunityTopicsDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.topicsCallback.onException(exception);
	}

}
