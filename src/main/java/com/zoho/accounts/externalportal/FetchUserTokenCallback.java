/*
 * Chains a token fetch into a user-info fetch. The received access token and userId go to
 * fetchUser, where userId fills the portal ID argument. Token errors go straight to userCallback.
 */
package com.zoho.accounts.externalportal;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.listeners.IAMUserCallback;

class FetchUserTokenCallback implements IAMTokenCallback {
    IAMClientSDK sdk;
    String userId;
    IAMUserCallback userCallback;

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IAMErrorCodes error) {
        userCallback.onError(error);
    }

    @Override
    public void onTokenReceived(IAMToken token) {
        IAMClientSDK.fetchUser(sdk,userId,token.getToken(),userCallback);
    }
}
