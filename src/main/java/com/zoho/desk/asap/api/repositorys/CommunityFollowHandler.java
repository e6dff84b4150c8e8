/*
 * Reports a community follow call to the owning task's followCallback. Success calls
 * onFollowSuccess with no data, and an error goes to onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;

import okhttp3.ResponseBody;

import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class CommunityFollowHandler extends RetrofitResponseCallback {

	public final CommunityFollowTask owner;

	public CommunityFollowHandler(CommunityFollowTask communityFollowTask) {
		this.owner = communityFollowTask;
	}

	@Override
	public final void onSuccess(Object value) {
		// The response body is cast but never read; only the success signal matters.
		ResponseBody response = (ResponseBody) value;
		owner.followCallback.onFollowSuccess();
	}

	@Override
	public final void onRequestError(ZDPortalException exception) {
		owner.followCallback.onException(exception);
	}
}
