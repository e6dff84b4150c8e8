/*
 * Overrides BaseAuthActivity's token-fetch hooks to relay them to a LoginCallback, converting the
 * token or error code through the bridge first; the start hook carries no data and goes straight
 * to onStart.
 */
package app.auth2;

import app.auth.BaseAuthActivity;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import app.iam.LoginCallback;

public final class BaseCallbackAdapter extends BaseAuthActivity {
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

    public BaseCallbackAdapter(
            LoginCallback loginCallback,
            ZohoAuthBridge authBridge
    ) {
        // Both collaborators are final and set only in this constructor, so every hook uses the
        // same listener and bridge.
        this.listener = loginCallback;
        this.adapter = authBridge;
    }
}
