/*
 * Relays the reply of a followed-categories call to the owning task's categoriesCallback. Success
 * passes the CommunityCategoriesList on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class FollowedCategoriesHandler extends RetrofitResponseCallback {

	public final FollowedCategoriesTask owner;

	public FollowedCategoriesHandler(FollowedCategoriesTask followedCategoriesTask) {
		this.owner = followedCategoriesTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// The cast requires a CommunityCategoriesList; any other type throws ClassCastException
		// before the callback runs.
		CommunityCategoriesList response = (CommunityCategoriesList) value;
		owner.categoriesCallback.onCommunityCategoriesDownloaded(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.categoriesCallback.onException(exception);
	}
}
