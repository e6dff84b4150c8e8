package app.auth2;

import com.zoho.accounts.zohoaccounts.g0_2;
import com.zoho.accounts.zohoaccounts.t0_2;
import app.iam.SessionCallback;

/**
 * Maps g_2 callbacks to SessionCallback: a reports success, b reports failure.
 */
public final class TokenCallbackAdapter extends g0_2 {
    public final SessionCallback listener;
    public final AuthBridge adapter;

    @Override
    public final void a(t0_2 authToken) {
        this.listener.onSuccess(
                AuthBridge.toApprovalAdapter(this.adapter, authToken)
        );
    }

    @Override
    public final void b(t0_2 authToken) {
        // A null token yields a null detail rather than throwing; otherwise c() is converted.
        this.listener.onFailure(
                AuthBridge.toApprovalDetail(
                        this.adapter,
                        authToken != null ? authToken.c() : null
                )
        );
    }

    public TokenCallbackAdapter(
            SessionCallback listener,
            AuthBridge adapter
    ) {
        this.listener = listener;
        this.adapter = adapter;
    }

}
