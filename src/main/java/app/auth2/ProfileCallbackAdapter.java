/*
 * Passes each token-fetch outcome to a LoginCallback: a finished fetch becomes onSuccess with the
 * bridge's result, a failed one onFailure with the bridge's error, and initiation becomes onStart.
 * Listener and bridge are fixed at construction and shared by every callback.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Adapts IAMTokenCallback to LoginCallback: success and failure are converted through AuthBridge, start is
 * not.
 */
public final class ProfileCallbackAdapter extends IAMTokenCallback {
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
        // The error code never reaches the listener raw; what buildError returns is all the
        // listener gets.
        this.listener.onFailure(
                this.adapter.buildError(iAMErrorCodes)
        );
    }

    @Override
    public final void onTokenFetchInitiated() {
        this.listener.onStart();
    }

    public ProfileCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
