package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;
import app.iam.LoginCallback;

/**
 * Same mapping as the other u0_2 adapters: d to onSuccess, e to onFailure, f to onStart.
 */
public final class SignOutCallbackAdapter extends u0_2 {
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
        // Error codes pass through AuthBridge before they reach the listener.
        this.listener.onFailure(
                AuthBridge.toApprovalDetail(this.adapter, iAMErrorCodes)
        );
    }

    @Override
    public final void f() {
        this.listener.onStart();
    }

    public SignOutCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
