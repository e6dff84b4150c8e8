package app.auth2;

import authcallback.TokenResultCallback;
import com.zoho.accounts.zohoaccounts.t0_2;
import iam.ActionListener;

/**
 * Only cancellation reaches the ActionListener; a token result passed to onResult is ignored.
 */
public final class ActionCallbackAdapter implements TokenResultCallback {
    public final ActionListener delegate;

    @Override
    public final void onCancel() {
        this.delegate.onCancel();
    }

    @Override
    public final void onResult(t0_2 authToken) {
    }

    public ActionCallbackAdapter(ActionListener actionListener) {
        this.delegate = actionListener;
    }

}
