/*
 * Resumes a BaseApiRequest after an OAuth token fetch. A received token becomes the request's
 * context and the request runs again; an error restores the original portal id and reruns the
 * request.
 */
package com.zoho.desk.asap.api.repositorys;

import android.text.TextUtils;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class OAuthTokenCallback implements IAMTokenCallback {

	public final BaseApiRequest request;
	public final boolean authRequired;
	public final String originalPortalId;

	public OAuthTokenCallback(BaseApiRequest request, boolean authRequired, String originalPortalId) {
		this.request = request;
		this.authRequired = authRequired;
		this.originalPortalId = originalPortalId;
	}

	@Override
	public final void onStart() {

	}

	@Override
	public final void onError(IAMErrorCodes iamErrorCodes) {
		// Only auth-required requests get the 403 error; other requests rerun with their current
		// context.
		if (authRequired) {
			request.error = new ZDPortalException(403, "Un Authenticated");
		}
		request.portalId = originalPortalId;
		ZohoDeskPortalSDK.Logger.checkAndLogMessage(iamErrorCodes.getDescription());
		request.run();
	}

	@Override
	public final void onTokenReceived(IAMToken tokenInfo) {
		// A null or empty token returns here without running the request again.
		if (tokenInfo == null || TextUtils.isEmpty(tokenInfo.getToken()))
			return;
		// The prefixed token replaces context, which each run passes to its network call.
		request.context = "Zoho-oauthtoken " + tokenInfo.getToken();
		request.run();
	}
}
