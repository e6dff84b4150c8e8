package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

/**
 * The logout callback of the sign-out that ZohoDeskAPIImpl.initIAMSDK starts on its own, when the
 * stored sign-in outlived the IAM session: nobody waits on its outcome.
 */
public final class AppDispatchers implements ZDPortalCallback.LogoutCallback {

    @Override
    public void onLogoutSuccess() {
    }

    @Override
    public void onException(ZDPortalException exception) {
    }
}
