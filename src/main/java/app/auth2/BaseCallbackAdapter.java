package app.auth2;

import app.auth.BaseAuthActivity;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.t0_2;
import app.iam.LoginCallback;

/**
 * Inherits from BaseAuthActivity yet keeps the same d, e, f to LoginCallback mapping.
 */
public final class BaseCallbackAdapter extends BaseAuthActivity {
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
        // The IAMErrorCodes value is turned into a detail object before delivery.
        this.listener.onFailure(
                AuthBridge.toApprovalDetail(this.adapter, iAMErrorCodes)
        );
    }

    @Override
    public final void f() {
        this.listener.onStart();
    }

    public BaseCallbackAdapter(
            LoginCallback loginCallback,
            AuthBridge authBridge
    ) {
        this.listener = loginCallback;
        this.adapter = authBridge;
    }
}
