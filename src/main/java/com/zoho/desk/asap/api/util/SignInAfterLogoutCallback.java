/*
 * Continues sign-in once an existing user has been removed: SignInTask passes it to removeUser,
 * and whether removal succeeds or fails, setUserToken is called with the stored login id (held as
 * accountsKey), the caller's callback and the flag.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class SignInAfterLogoutCallback implements ZDPortalCallback.LogoutCallback {

    public final ZDPortalCallback.SetUserCallback callback;
    public final String accountsKey;
    public final ZohoDeskAPIImpl apiImpl;
    public final boolean newLogin;

    public SignInAfterLogoutCallback(ZohoDeskAPIImpl api, String accountsKey, ZDPortalCallback.SetUserCallback setUserCallback, boolean newLogin) {
        apiImpl = api;
        this.accountsKey = accountsKey;
        callback = setUserCallback;
        this.newLogin = newLogin;

    }

    @Override
    public final void onLogoutSuccess() {
        apiImpl.setUserToken(accountsKey, callback, newLogin);
    }

    /**
     * A removal failure does not stop the sign-in; the new token is still set.
     */
    @Override
    public final void onException(ZDPortalException exception) {
        apiImpl.setUserToken(accountsKey, callback, newLogin);
    }
}
