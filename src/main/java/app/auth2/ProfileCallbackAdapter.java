package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;
import app.iam.LoginCallback;

/**
 * Adapts u0_2 to LoginCallback: success and failure are converted through AuthBridge, start is
 * not.
 */
public final class ProfileCallbackAdapter extends u0_2 {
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
        // Failure detail is derived from the error code by the stored adapter.
        this.listener.onFailure(
                AuthBridge.toApprovalDetail(this.adapter, iAMErrorCodes)
        );
    }

    @Override
    public final void f() {
        this.listener.onStart();
    }

    public ProfileCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
