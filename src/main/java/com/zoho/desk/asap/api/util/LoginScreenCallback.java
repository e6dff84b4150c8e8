/*
 * Sync callback that waits for the ASAP sync before asking the API implementation to present the
 * login screen with the held mode, login hint and SetUserCallback; a sync exception goes to that
 * SetUserCallback instead.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class LoginScreenCallback implements ZDPortalCallback.ASAPSyncCallback {
    /**
     * Passed unchanged to presentLoginScreenAfterCheck, which decides what each value means.
     */
    public final int mode;
    public final ZohoDeskAPIImpl api;
    public final String loginHint;
    public final ZDPortalCallback.SetUserCallback setUserCallback;

    public LoginScreenCallback(ZohoDeskAPIImpl apiImpl, int mode, String loginHint, ZDPortalCallback.SetUserCallback setUserCallback) {
        this.api = apiImpl;
        this.mode = mode;
        this.loginHint = loginHint;
        this.setUserCallback = setUserCallback;
    }

    @Override
    public final void onASAPSyncSuccess() {
        this.api.presentLoginScreenAfterCheck(this.mode, this.loginHint, this.setUserCallback);
    }

    /**
     * serverHitNeeded does nothing; a sync error is passed on to setUserCallback.
     */
    @Override
    public final void serverHitNeeded() {
    }

    @Override
    public final void onException(ZDPortalException zDPortalException) {
        // setUserCallback may be null, and then the sync exception is dropped with nothing
        // reported.
        if (setUserCallback != null) {
            setUserCallback.onException(zDPortalException);
        }
    }
}
