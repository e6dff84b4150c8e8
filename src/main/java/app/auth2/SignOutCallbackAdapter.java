/*
 * Passes every token-fetch event straight through to a single LoginCallback, with the bridge
 * building the success result from the token and the failure error from the code.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Same mapping as the other IAMTokenCallback adapters: complete to onSuccess, failed to onFailure, initiated to onStart.
 */
public final class SignOutCallbackAdapter extends IAMTokenCallback {
    public final LoginCallback listener;
    public final ZohoAuthBridge adapter;

    @Override
    public final void onTokenFetchComplete(IAMToken authToken) {
        this.listener.onSuccess(
                this.adapter.buildResult(authToken)
        );
    }

    @Override
    public final void onTokenFetchFailed(IAMErrorCodes iAMErrorCodes) {
        // The error code reaches the listener only after buildError has converted it.
        this.listener.onFailure(
                this.adapter.buildError(iAMErrorCodes)
        );
    }

    @Override
    public final void onTokenFetchInitiated() {
        this.listener.onStart();
    }

    public SignOutCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        // The pair supplied here is final and shared by all three callbacks.
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
