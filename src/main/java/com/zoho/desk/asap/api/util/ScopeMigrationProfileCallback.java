/*
 * Handles the profile-fetch result on the LoginFlowRunnable path: on success it notifies every
 * registered AuthenticationContract, records scope-migration state 2 and reports success to the
 * session's callback, and an exception goes straight to that callback.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

import java.util.Iterator;

public final class ScopeMigrationProfileCallback implements ZDPortalCallback.SetUserCallback {
    public final LoginFlowRunnable parent;

    public ScopeMigrationProfileCallback(LoginFlowRunnable loginFlowRunnable) {
        this.parent = loginFlowRunnable;
    }

    @Override
    public final void onUserSetSuccess() {
        if (!this.parent.session.apiImpl.authenticationContractList.isEmpty()) {
            Iterator it = this.parent.session.apiImpl.authenticationContractList.iterator();
            while (it.hasNext()) {
                ((APIProviderContract.AuthenticationContract) it.next()).signInSuccess(this.parent.session.apiImpl.context);
            }
        }
        // Signed-in state is not set here, because LoginFlowRunnable sets it before it starts the
        // fetch.
        ZohoDeskPrefUtil.getInstance(this.parent.session.apiImpl.context).setNewLoginAfterScopeMigration(2);
        this.parent.session.callback.onUserSetSuccess();
    }

    @Override
    public final void onException(ZDPortalException zDPortalException) {
        this.parent.session.callback.onException(zDPortalException);
    }
}
