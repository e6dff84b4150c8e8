package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import com.zoho.accounts.zohoaccounts.u0_2;
import app.iam.LoginCallback;

/**
 * Translates u0_2 results for LoginCallback; both outcomes go through the stored AuthBridge.
 */
public final class SessionCallbackAdapter extends u0_2 {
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
        this.listener.onFailure(AuthBridge.toApprovalDetail(this.adapter, iAMErrorCodes));
    }

    @Override
    public final void f() {
        // No conversion is needed here because f has no argument.
        this.listener.onStart();
    }

    public SessionCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }

}
