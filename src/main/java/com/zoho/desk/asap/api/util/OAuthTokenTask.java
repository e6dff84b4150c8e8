/*
 * Configuration task that starts an OAuth token request after configuration is loaded. execute
 * refuses when apiImpl has no accounts key, reporting that to the caller's ZDPortalTokenCallback;
 * otherwise it passes the TokenCallbackAdapter given at construction to startOAuthToken.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class OAuthTokenTask extends AbstractConfigCallback {

    public final ZDPortalCallback.ZDPortalTokenCallback callback;
    /**
     * Typed as the IAM listener interface, though the constructor only accepts a
     * TokenCallbackAdapter.
     */
    public final IAMTokenCallback tokenCallback;
    public final ZohoDeskAPIImpl apiImpl;

    public OAuthTokenTask(ZohoDeskAPIImpl api, Context context, ZDPortalCallback.ZDPortalTokenCallback tokenCallback, TokenCallbackAdapter listener) {
        super(context);
        apiImpl = api;
        callback = tokenCallback;
        this.tokenCallback = listener;
    }

    @Override
    public final void handleError(ZDPortalException exception) {
        // Configuration errors reach the same callback as a missing accounts key.
        callback.onException(exception);
    }

    @Override
    public final void execute() {
        // TextUtils.isEmpty treats null and an empty key alike; in both cases startOAuthToken is
        // never called.
        if (TextUtils.isEmpty(apiImpl.accountsKey)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
            callback.onException(new ZDPortalException("Accounts key is not valid. Authentication is not setup for this app."));
            return;
        }
        apiImpl.startOAuthToken(tokenCallback);
    }
}
