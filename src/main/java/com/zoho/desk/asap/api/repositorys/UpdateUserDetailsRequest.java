/*
 * Updates the user's profile. After the base request step, the repository turns body into JSON and
 * sends it with params and context, and UserProfileResponseHandler gets this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class UpdateUserDetailsRequest extends BaseApiRequest {

	public final ZDPortalCallback.UserDetailsCallback userDetailsCallback;
	public final HashMap body;
	public final DeskBaseAPIRepository repository;

	public UpdateUserDetailsRequest(DeskBaseAPIRepository repository, ZDPortalCallback callback, HashMap body, ZDPortalCallback.UserDetailsCallback userDetailsCallback) {
		// Params are passed to the superclass as null; the profile data travels in body.
		super(repository, null, callback);
		this.repository = repository;
		this.body = body;
		this.userDetailsCallback = userDetailsCallback;
	}

	@Override
	public final void run() {

		super.run();

		if (error != null) {
			// An error is logged before the run stops.
			ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
			return;
		}
		DeskBaseAPIRepository.networkInterface.updateProfileInfo(repository.mapToJson(body), params, context).enqueue(new UserProfileResponseHandler(this));
	}
}
