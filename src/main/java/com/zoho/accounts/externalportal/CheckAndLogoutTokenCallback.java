/*
 * Turns a token check into a logout decision. A failed token fetch passes its error to
 * checkAndLogout, which logs the user out only on invalid_code. A received token reports
 * onCheckFailure with OK.
 */
package com.zoho.accounts.externalportal;

import com.zoho.accounts.externalportal.database.User;
import com.zoho.accounts.externalportal.listeners.CheckAndLogoutCallback;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;

class CheckAndLogoutTokenCallback implements IAMTokenCallback {
    IAMClientSDK sdk;
    User user;
    CheckAndLogoutCallback callback;

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IAMErrorCodes error) {
        sdk.checkAndLogout(user,error,callback);
    }

    @Override
    public void onTokenReceived(IAMToken token) {
        callback.onCheckFailure(IAMErrorCodes.OK);
    }
}
