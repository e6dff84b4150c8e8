/*
 * Converts a finished fetch's token with the bridge's buildResult and a failed fetch's code with
 * buildError, then calls the SessionCallback once with that outcome. Initiation is not overridden,
 * so it keeps IAMTokenCallback's own behavior and never reaches the SessionCallback.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.SessionCallback;

/**
 * Maps a scope enhancement's token callbacks to SessionCallback: the token reports success, the
 * error code failure.
 */
public final class TokenCallbackAdapter extends IAMTokenCallback {
    public final SessionCallback listener;
    public final ZohoAuthBridge adapter;

    @Override
    public final void onTokenFetchComplete(IAMToken authToken) {
        this.listener.onSuccess(
                this.adapter.buildResult(authToken)
        );
    }

    @Override
    public final void onTokenFetchFailed(IAMErrorCodes errorCode) {
        this.listener.onFailure(
                this.adapter.buildError(errorCode)
        );
    }

    public TokenCallbackAdapter(
            SessionCallback listener,
            ZohoAuthBridge adapter
    ) {
        // Both fields are final and assigned only here, so the listener and bridge cannot change
        // later.
        this.listener = listener;
        this.adapter = adapter;
    }

}
