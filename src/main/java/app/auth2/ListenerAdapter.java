package app.auth2;

import com.zoho.accounts.zohoaccounts.e1_2;
import app.iam.ConsentCallback;

/**
 * Maps e1_2 b, c and d to onAccept, onReject and onDismiss respectively.
 */
public final class ListenerAdapter implements e1_2 {
    public final ConsentCallback delegate;

    @Override
    public final void b() {
        this.delegate.onAccept();
    }

    @Override
    public final void c() {
        this.delegate.onReject();
    }

    @Override
    public final void d() {
        this.delegate.onDismiss();
    }

    public ListenerAdapter(ConsentCallback consentCallback) {
        this.delegate = consentCallback;
    }

}
