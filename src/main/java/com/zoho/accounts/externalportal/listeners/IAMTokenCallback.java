package com.zoho.accounts.externalportal.listeners;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;

/**
 * The course of one token fetch: onStart when it begins, then onTokenReceived with the token or
 * onError with the reason.
 */
public interface IAMTokenCallback {

    void onStart();

    void onTokenReceived(IAMToken token);

    void onError(IAMErrorCodes error);
}
