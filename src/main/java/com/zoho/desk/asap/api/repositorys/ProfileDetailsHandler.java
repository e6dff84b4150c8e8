/*
 * Relays the reply of a user-details call to the owning task's userDetailsCallback. Success passes
 * the DeskUserProfile on, and failure passes the exception.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class ProfileDetailsHandler extends RetrofitResponseCallback {

	public final UserDetailsTask owner;

	public ProfileDetailsHandler(UserDetailsTask userDetailsTask) {
		this.owner = userDetailsTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// A success value of another type throws ClassCastException here.
		DeskUserProfile response = (DeskUserProfile) value;
		owner.userDetailsCallback.onUserDetailsSuccess(response);
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.userDetailsCallback.onException(exception);
	}

}
