/*
 * Configuration task that logs the user out once configuration and preferences are loaded, handing
 * the caller's LogoutCallback to apiImpl.logoutUser.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class LogoutTask extends AbstractConfigCallback {

    public final ZDPortalCallback.LogoutCallback callback;
    public final ZohoDeskAPIImpl apiImpl;

    public LogoutTask(ZohoDeskAPIImpl api, Context context, ZDPortalCallback.LogoutCallback callback) {
        super(context);
        apiImpl = api;
        this.callback = callback;
    }

    /**
     * The caller's LogoutCallback is not told of a configuration failure; only the base-class
     * cleanup runs.
     */
    @Override
    public final void handleError(ZDPortalException exception) {
    }

    @Override
    public final void execute() {
        apiImpl.logoutUser(callback);
    }
}
