/*
 * Runnable that logs the current user out: it clears the stored portal data through the API
 * implementation, then asks the IAM client to log out, with a UserRemoveListener built around this
 * task receiving the result.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.IAMClientSDK;
import com.zoho.desk.asap.api.ZDPortalCallback;

public final class DeskLogoutTask implements Runnable {
    public final ZohoDeskAPIImpl api;
    public final ZDPortalCallback.LogoutCallback callback;

    public DeskLogoutTask(ZohoDeskAPIImpl apiImpl, ZDPortalCallback.LogoutCallback logoutCallback) {
        this.api = apiImpl;
        this.callback = logoutCallback;
    }

    @Override
    public final void run() {
        // Read before clearDeskPortalData runs, so logout receives the id as it stood before that
        // call.
        String userId = this.api.iamUserId;
        ZohoDeskAPIImpl zohoDeskAPIImpl = this.api;
        zohoDeskAPIImpl.clearDeskPortalData();
        IAMClientSDK iAMClientSDK = zohoDeskAPIImpl.iamClient;
        iAMClientSDK.logout(userId, iAMClientSDK.getCurrentUser().zuid, new UserRemoveListener(this));
    }
}
