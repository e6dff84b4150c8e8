/*
 * Routes a token fetch's events to a LoginCallback: onStart on initiation, onSuccess with
 * buildResult of the token on completion, and onFailure with buildError of the code on failure.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Each IAMTokenCallback event maps to one LoginCallback call; tokens and errors are converted first.
 */
public final class UserCallbackAdapter extends IAMTokenCallback {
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
        this.listener.onFailure(
                this.adapter.buildError(iAMErrorCodes)
        );
    }

    @Override
    public final void onTokenFetchInitiated() {
        this.listener.onStart();
    }

    public UserCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        // Listener and bridge are final and assigned only here, so they cannot be swapped after
        // construction.
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
