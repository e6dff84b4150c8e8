/*
 * Finishes a user removal for DeskLogoutTask: on success it logs, triggers the clear-data contract
 * on the task's API object and then reports success to the task's callback; on failure it reports
 * a ZDPortalException to that callback instead.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.accounts.externalportal.listeners.OnLogoutListener;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class UserRemoveListener implements OnLogoutListener {

    public final DeskLogoutTask parent;

    public UserRemoveListener(DeskLogoutTask deskLogoutTask) {
        parent = deskLogoutTask;
    }

    @Override
    public final void onLogoutSuccess() {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("User removed");
        ZohoDeskAPIImpl apiImpl = parent.api;
        // Data is cleared before the caller hears of success, so its callback runs against the
        // cleared state.
        apiImpl.triggerCleardataContract(apiImpl.context, false);
        parent.callback.onLogoutSuccess();
    }

    @Override
    public final void onLogoutFailure() {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("User remove failed");
        ZDPortalException myexception = new ZDPortalException("User remove failed");
        parent.callback.onException(myexception);
    }
}
