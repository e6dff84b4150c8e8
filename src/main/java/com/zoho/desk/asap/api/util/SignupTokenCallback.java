/*
 * Listener for the token produced by the signup page. It logs the start, reports a failed fetch to
 * the caller's SetUserCallback, and on success posts a PostLoginRunnable to the main looper after
 * 200 ms. That runnable reaches apiImpl and callback through this object, and its UserSetCallback
 * later delivers the final success or error to callback.
 */
package com.zoho.desk.asap.api.util;

import android.os.Handler;
import android.os.Looper;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class SignupTokenCallback implements IAMTokenCallback {

    public final ZDPortalCallback.SetUserCallback callback;
    public final ZohoDeskAPIImpl apiImpl;

    public SignupTokenCallback(ZohoDeskAPIImpl api, ZDPortalCallback.SetUserCallback setUserCallback) {
        apiImpl = api;
        callback = setUserCallback;
    }

    @Override
    public final void onStart() {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Login token fetch initiated");
    }

    @Override
    public final void onError(IAMErrorCodes errorCode) {
        callback.onException(new ZDPortalException("Login token fetch failed. Signup failed"));
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Login token fetch failed. Login failed");
    }

    @Override
    public final void onTokenReceived(IAMToken iamOAuth2SDKImpl) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Signup completed");
        // The received token is not read; PostLoginRunnable only needs this object for apiImpl and
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(new PostLoginRunnable(this), 200L);
    }
}
