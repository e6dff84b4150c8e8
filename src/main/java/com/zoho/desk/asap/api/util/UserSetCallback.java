/*
 * Final step of the signup flow started by PostLoginRunnable. Once profile info is set, each
 * registered authentication contract is told of the sign-in, the preference
 * setNewLoginAfterScopeMigration is given 2, and the original caller's callback is notified; on
 * error, the exception goes straight to that callback.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class UserSetCallback implements ZDPortalCallback.SetUserCallback {

    public final PostLoginRunnable postLogin;

    public UserSetCallback(PostLoginRunnable postLogin) {
        this.postLogin = postLogin;
    }

    @Override
    public final void onUserSetSuccess() {
        // With an empty list no contract is called, and the flow continues to the preference
        // update.
        if (!postLogin.owner.apiImpl.authenticationContractList.isEmpty()) {
            for (APIProviderContract.AuthenticationContract authenticationContract : postLogin.owner.apiImpl.authenticationContractList) {
                authenticationContract.signInSuccess(postLogin.owner.apiImpl.context);
            }
        }
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(postLogin.owner.apiImpl.context);
        prefUtil.setNewLoginAfterScopeMigration(2);
        // The caller is notified last, after contracts and the preference are updated.
        postLogin.owner.callback.onUserSetSuccess();
    }

    @Override
    public final void onException(ZDPortalException exception) {
        postLogin.owner.callback.onException(exception);
    }
}
