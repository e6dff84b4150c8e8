package app.auth2;

import com.zoho.accounts.zohoaccounts.n0_2;
import app.iam.AuthListener;

/**
 * Method a reports onLoginSuccess; onLogoutSuccess passes unchanged to the AuthListener.
 */
public final class LogoutListenerAdapter implements n0_2.b_2 {
    public final AuthListener delegate;

    @Override
    public final void a() {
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
