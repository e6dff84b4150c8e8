/*
 * Starts the help center for the stored activity once an ASAP sync succeeds, passing a fixed true
 * to ZDPortalKB.startHelpCenter; the server-hit notice and sync exceptions are ignored, so nothing
 * opens on failure.
 */
package com.zoho.desk.asap.kb;

import android.app.Activity;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class ActivitySyncCallback implements ZDPortalCallback.ASAPSyncCallback {
    public final Activity activity;

    public ActivitySyncCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void serverHitNeeded() {
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void onASAPSyncSuccess() {
        ZDPortalKB.startHelpCenter(this.activity, true);
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void onException(ZDPortalException exception) {
    }
}
