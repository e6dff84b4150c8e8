package app.auth2;

import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK;
import app.iam.AuthListener;

/**
 * A failed sign-out reports onLoginSuccess (the user stays signed in); onLogoutSuccess passes unchanged
 * to the AuthListener.
 */
public final class LogoutListenerAdapter implements IAMOAuth2SDK.OnLogoutListener {
    public final AuthListener delegate;

    @Override
    public final void onLogoutFailed() {
        this.delegate.onLoginSuccess();
    }

    @Override
    public final void onLogoutSuccess() {
        this.delegate.onLogoutSuccess();
    }

    public LogoutListenerAdapter(AuthListener authListener) {
        this.delegate = authListener;
    }

}
