package com.zoho.accounts.zohoaccounts;

/**
 * The course of one token fetch of the accounts SDK: initiated, then complete with the token or
 * failed with the reason.
 */
public abstract class IAMTokenCallback {

    public void onTokenFetchInitiated() {
    }

    public abstract void onTokenFetchComplete(IAMToken token);

    public abstract void onTokenFetchFailed(IAMErrorCodes errorCode);
}
