/*
 * Waits for an ASAP sync and, only on success, calls ZDPortalKB.startKBWithPermalink with the
 * stored activity, item id and refresh flag plus a fixed true. The server-hit notice and
 * exceptions are both ignored, so a failed sync starts nothing.
 */
package com.zoho.desk.asap.kb;

import android.app.Activity;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class ActivityItemSyncCallback implements ZDPortalCallback.ASAPSyncCallback {
    public final Activity activity;
    public final String itemId;
    public final boolean refresh;

    public ActivityItemSyncCallback(Activity activity, String itemId, boolean refresh) {
        this.activity = activity;
        this.itemId = itemId;
        this.refresh = refresh;
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void serverHitNeeded() {
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void onASAPSyncSuccess() {
        ZDPortalKB.startKBWithPermalink(this.activity, this.itemId, this.refresh, true);
    }

    @Override // com.zoho.desk.asap.api.ZDPortalCallback.ASAPSyncCallback
    public final void onException(ZDPortalException exception) {
    }
}
