/*
 * Bridges the IAM token listener to the SDK's ZDPortalTokenCallback: the string from a received
 * token's getToken goes to onTokenSuccess, any error becomes a generic "Server error!" exception,
 * and the start event is ignored.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class TokenCallbackAdapter implements IAMTokenCallback {

    public final ZDPortalCallback.ZDPortalTokenCallback callback;

    public TokenCallbackAdapter(ZDPortalCallback.ZDPortalTokenCallback tokenCallback) {
       callback = tokenCallback;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(IAMErrorCodes errorCode) {
        // The IAM error code is dropped, so callers cannot tell kinds of failure apart.
        callback.onException(new ZDPortalException("Server error!"));
    }

    @Override
    public final void onTokenReceived(IAMToken iamOAuth2SDKImpl) {
        callback.onTokenSuccess(iamOAuth2SDKImpl.getToken());
    }
}
