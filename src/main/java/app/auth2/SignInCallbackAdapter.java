/*
 * Relays token-fetch completion, failure and initiation to the matching LoginCallback method; the
 * listener never sees an IAMToken or IAMErrorCodes directly, only what the bridge builds from
 * them.
 */
package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Forwards IAMTokenCallback events to LoginCallback, converting tokens and error codes through AuthBridge
 * first.
 */
public final class SignInCallbackAdapter extends IAMTokenCallback {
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
        // onStart is forwarded as is, since initiation brings nothing for the bridge to convert.
        this.listener.onStart();
    }

    public SignInCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        // Both references are final; the pair passed here is used for the adapter's whole life.
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
