/*
 * Turns a finished token request into showing the account chooser. The token's value is never
 * read: when any token arrives, the chooser opens on activity with params and callback. Errors go
 * straight to callback when one is set.
 */
package com.zoho.accounts.externalportal;

import android.app.Activity;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;

import java.util.HashMap;

class AccountChooserTokenCallback implements IAMTokenCallback {
    IAMClientSDK sdk;
    Activity activity;
    IAMTokenCallback callback;
    HashMap<String,String> params;

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IAMErrorCodes error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onTokenReceived(IAMToken token) {
        IAMClientSDK.launchAccountChooser(sdk,activity,callback,params);
    }
}
