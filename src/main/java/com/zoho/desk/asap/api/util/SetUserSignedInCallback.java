/*
 * Marks the user as signed in when a set-user request succeeds; a failure leaves the flag
 * unchanged and is not reported.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class SetUserSignedInCallback implements ZDPortalCallback.SetUserCallback {

    public final ZohoDeskAPIImpl apiImpl;

    public SetUserSignedInCallback(ZohoDeskAPIImpl apiImpl) {
        this.apiImpl = apiImpl;
    }

    @Override
    public final void onUserSetSuccess() {
        apiImpl.prefUtil.setUserSignedIn(true);
    }

    @Override
    public final void onException(ZDPortalException exception) {
        //Do nothing
    }
}
