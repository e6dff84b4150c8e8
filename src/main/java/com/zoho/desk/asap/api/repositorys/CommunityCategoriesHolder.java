/*
 * Fetches the forums the user follows once the base request step succeeds. The reply goes to
 * CommunityCategoriesResponseHandler, which gets this request and its categoriesCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class CommunityCategoriesHolder extends BaseApiRequest {

	public final ZDPortalCallback.CommunityCategoriesCallback categoriesCallback;

	public CommunityCategoriesHolder(CommunityRepository repository, HashMap params, ZDPortalCallback callback, ZDPortalCallback.CommunityCategoriesCallback categoriesCallback) {
		super(repository, params, callback);
		this.categoriesCallback = categoriesCallback;
	}

	@Override
	public final void run() {
		super.run();
		// A set error ends the run before any call is made.
		if(error != null)
			return;
		DeskBaseAPIRepository.networkInterface.getMyFollowedForums(params, context).enqueue(new CommunityCategoriesResponseHandler(this));
	}
}
