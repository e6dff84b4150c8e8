package app.auth2;

import com.zoho.accounts.zohoaccounts.ActionListener;
import app.iam.ConsentCallback;

/**
 * Maps the privacy-consent sheet's ActionListener to ConsentCallback: its onCancel (accept), onFinish
 * (reject) and onStart (dismissal) go to onAccept, onReject and onDismiss respectively.
 */
public final class ListenerAdapter implements ActionListener {
    public final ConsentCallback delegate;

    @Override
    public final void onCancel() {
        this.delegate.onAccept();
    }

    @Override
    public final void onFinish() {
        this.delegate.onReject();
    }

    @Override
    public final void onStart() {
        this.delegate.onDismiss();
    }

    public ListenerAdapter(ConsentCallback consentCallback) {
        this.delegate = consentCallback;
    }

}
