/*
 * Forwards token errors to urlCallback when one is set. Start events and received tokens are
 * ignored.
 */
package com.zoho.accounts.externalportal;

import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.accounts.externalportal.listeners.IAMUrlCallback;

class UrlErrorTokenCallback implements IAMTokenCallback {
    IAMUrlCallback urlCallback;

    @Override
    public void onStart() {

    }

    @Override
    public void onError(IAMErrorCodes error) {
        if(urlCallback != null){
            urlCallback.onUrlError(error);
        }
    }

    @Override
    public void onTokenReceived(IAMToken token) {

    }
}
