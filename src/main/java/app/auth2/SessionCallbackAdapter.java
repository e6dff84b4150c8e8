/*
 * Hands token-fetch events to a LoginCallback: completion becomes onSuccess, failure onFailure,
 * initiation onStart, each event producing exactly one listener call with no filtering or retry.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Translates IAMTokenCallback results for LoginCallback; both outcomes go through the stored AuthBridge.
 */
public final class SessionCallbackAdapter extends IAMTokenCallback {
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
        this.listener.onFailure(this.adapter.buildError(iAMErrorCodes));
    }

    /**
     * Initiation carries no payload, so the bridge is not involved and onStart is called directly.
     */
    @Override
    public final void onTokenFetchInitiated() {
        this.listener.onStart();
    }

    public SessionCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        // Listener and bridge are final and set only here, so every callback uses the same pair.
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
