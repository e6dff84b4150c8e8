/*
 * Finishes a sign-in after the profile fetch started by UserFetchCallback. On success it notifies
 * each registered AuthenticationContract, marks the user signed in, records scope-migration state
 * 2 and then reports success to the parent's SetUserCallback. On failure it forwards the exception
 * to that callback.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

import java.util.Iterator;

public final class ProfileInfoCallback implements ZDPortalCallback.SetUserCallback {
    public final UserFetchCallback parent;

    public ProfileInfoCallback(UserFetchCallback userFetchCallback) {
        this.parent = userFetchCallback;
    }

    @Override
    public final void onUserSetSuccess() {
        if (!this.parent.api.authenticationContractList.isEmpty()) {
            Iterator it = this.parent.api.authenticationContractList.iterator();
            while (it.hasNext()) {
                ((APIProviderContract.AuthenticationContract) it.next()).signInSuccess(this.parent.api.context);
            }
        }
        this.parent.api.prefUtil.setUserSignedIn(true);
        this.parent.api.prefUtil.setNewLoginAfterScopeMigration(2);
        // The caller is told last, after the preferences are written, so it already sees the user
        // as signed in.
        this.parent.setUserCallback.onUserSetSuccess();
    }

    @Override
    public final void onException(ZDPortalException zDPortalException) {
        this.parent.setUserCallback.onException(zDPortalException);
    }
}
