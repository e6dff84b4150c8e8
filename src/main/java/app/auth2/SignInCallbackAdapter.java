package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;
import app.iam.LoginCallback;

/**
 * Forwards u0_2 events to LoginCallback, converting tokens and error codes through AuthBridge
 * first.
 */
public final class SignInCallbackAdapter extends u0_2 {
    public final LoginCallback listener;
    public final AuthBridge adapter;

    @Override
    public final void d(t0_2 authToken) {
        this.listener.onSuccess(
                AuthBridge.toApprovalAdapter(this.adapter, authToken)
        );
    }

    @Override
    public final void e(IAMErrorCodes iAMErrorCodes) {
        this.listener.onFailure(
                AuthBridge.toApprovalDetail(this.adapter, iAMErrorCodes)
        );
    }

    @Override
    public final void f() {
        // f carries no payload, so onStart is called directly.
        this.listener.onStart();
    }

    public SignInCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
