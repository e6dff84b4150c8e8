/*
 * Adapts the config-fetch lifecycle of AbstractConfigCallback to an ASAPSyncCallback: a successful
 * execute reports sync success, and handleError forwards the exception unchanged.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class AsapSyncTask extends AbstractConfigCallback {
    /**
     * Must be non-null, because both execute and handleError call it without a check.
     */
    public final ZDPortalCallback.ASAPSyncCallback syncCallback;

    @Override
    public final void execute() {
        this.syncCallback.onASAPSyncSuccess();
    }

    @Override
    public final void handleError(ZDPortalException zDPortalException) {
        this.syncCallback.onException(zDPortalException);
    }

    public AsapSyncTask(Context context, ZDPortalCallback.ASAPSyncCallback aSAPSyncCallback) {
        super(context);
        this.syncCallback = aSAPSyncCallback;
    }
}
