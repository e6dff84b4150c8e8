/*
 * Handles the reply to setting a user. A reply with user details is saved to the repository's
 * preferences before success is reported; a reply without them, or a failed call, reports an
 * exception to setUserCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.DeskUserProfileWrapper;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

public final class ProfileInfoHandler extends RetrofitResponseCallback {

	public final SetUserTask owner;

	public ProfileInfoHandler(SetUserTask setUserTask) {
		this.owner = setUserTask;
	}

	@Override
	public final void onSuccess(Object value) {
		DeskUserProfileWrapper userProfileWrapper = (DeskUserProfileWrapper) value;

		if (userProfileWrapper.getUserDetails() != null) {
			// Saving comes first, so the stored user is in place by the time onUserSetSuccess
			// runs.
			owner.repository.prefUtil.setUserPref(userProfileWrapper.getUserDetails());
			owner.setUserCallback.onUserSetSuccess();
		} else {
			// No user details came back: report the failure and drop the user.
			ZDPortalException exception = new ZDPortalException(userProfileWrapper.getMessage());
			ZohoDeskPortalSDK.Logger.checkAndLogMessage("Invalid user " + userProfileWrapper.getMessage());
			owner.setUserCallback.onException(exception);
			// The user is removed only after the callback has been told. A failed call, handled in
			// onRequestError, keeps the user.
			ZohoDeskAPIImpl.getInstance(owner.repository.context).removeUser();
		}
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		ZohoDeskPortalSDK.Logger.checkAndLogMessage(exception.getMessage());
		owner.setUserCallback.onException(exception);
	}

}
