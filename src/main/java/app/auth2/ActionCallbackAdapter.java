package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMToken;
import com.zoho.accounts.zohoaccounts.IAMTokenCallback;
import app.iam.ActionListener;

/**
 * Only a failed forced refresh reaches the ActionListener (the session is over, so the user is
 * signed out); a refreshed token is ignored.
 */
public final class ActionCallbackAdapter extends IAMTokenCallback {
    public final ActionListener delegate;

    @Override
    public final void onTokenFetchFailed(IAMErrorCodes errorCode) {
        this.delegate.onLogoutSuccess();
    }

    @Override
    public final void onTokenFetchComplete(IAMToken authToken) {
    }

    public ActionCallbackAdapter(ActionListener actionListener) {
        this.delegate = actionListener;
    }

}
