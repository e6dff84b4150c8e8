package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;

/**
 * On success a value from the token goes to onTokenFetched. On failure the IAM error code is
 * dropped and onTokenFetchFailed is called. The start callback is ignored.
 */
public final class OAuthTokenFetchCallback implements IAMTokenCallback {
    public final ZDPortalCallback.OAuthTokenCallback callback;

    @Override
    public final void c(IAMToken token) {
        this.callback.onTokenFetched(token.b());
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(IAMErrorCodes iAMErrorCodes) {
        this.callback.onTokenFetchFailed();
    }

    public OAuthTokenFetchCallback(ZDPortalCallback.OAuthTokenCallback oAuthTokenCallback) {
        this.callback = oAuthTokenCallback;
    }
}
