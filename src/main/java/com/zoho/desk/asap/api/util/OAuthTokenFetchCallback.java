/*
 * Bridges the IAM token listener to an OAuthTokenCallback: a received token is unwrapped to its
 * string for onTokenFetched, any IAM error becomes a bare onTokenFetchFailed with the error code
 * discarded, and onStart does nothing.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;

public final class OAuthTokenFetchCallback implements IAMTokenCallback {
    public final ZDPortalCallback.OAuthTokenCallback callback;

    @Override
    public final void onTokenReceived(IAMToken token) {
        // The caller sees only the string from getToken, not the IAMToken object.
        this.callback.onTokenFetched(token.getToken());
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(IAMErrorCodes iAMErrorCodes) {
        this.callback.onTokenFetchFailed();
    }

    public OAuthTokenFetchCallback(ZDPortalCallback.OAuthTokenCallback oAuthTokenCallback) {
        this.callback = oAuthTokenCallback;
    }
}
