package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;
import app.iam.LoginCallback;

/**
 * Routes u0_2 callbacks to LoginCallback: d goes to onSuccess, e to onFailure, f to onStart.
 */
public final class AuthCallbackAdapter extends u0_2 {
    public final LoginCallback listener;
    public final AuthBridge adapter;

    @Override
    public final void d(t0_2 authToken) {
        // The token and this adapter's AuthBridge go to the static converter together.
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
        this.listener.onStart();
    }

    public AuthCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
