package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.LoginCallback;

/**
 * Routes IAMTokenCallback callbacks to LoginCallback: complete goes to onSuccess, failed to onFailure, initiated to onStart.
 */
public final class AuthCallbackAdapter extends IAMTokenCallback {
    public final LoginCallback listener;
    public final ZohoAuthBridge adapter;

    @Override
    public final void onTokenFetchComplete(IAMToken authToken) {
        // The token is converted by this adapter's bridge.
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

    public AuthCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
