/*
 * Listener for the IAM login-token fetch. It logs the start, turns a fetch error into a
 * ZDPortalException for the caller's SetUserCallback, and on success posts a LoginFlowRunnable to
 * the main looper 200 ms later, passing itself so that runnable can reach apiImpl and callback.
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

public final class LoginTokenCallback implements IAMTokenCallback {

    public final ZDPortalCallback.SetUserCallback callback;
    public final ZohoDeskAPIImpl apiImpl;

    public LoginTokenCallback(ZohoDeskAPIImpl api, ZDPortalCallback.SetUserCallback setUserCallback) {
        apiImpl = api;
        callback = setUserCallback;
    }

    @Override
    public final void onStart() {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Login token fetch initiated");
    }

    @Override
    public final void onError(IAMErrorCodes errorCode) {
        // The IAM error code is not passed on, so every failure reaches the caller with the same
        // message.
        callback.onException(new ZDPortalException("Login token fetch failed. Login failed"));
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Login token fetch failed. Login failed");
    }

    @Override
    public final void onTokenReceived(IAMToken iamOAuth2SDKImpl) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Login completed");
        // Posting to the main looper moves the follow-up onto the UI thread whatever thread
        // delivered the token; the received token object is not used here.
        new Handler(Looper.getMainLooper()).postDelayed(new LoginFlowRunnable(this), 200L);
    }

}
