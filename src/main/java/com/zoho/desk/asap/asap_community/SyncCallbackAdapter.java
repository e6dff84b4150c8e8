/*
 * Adapts a RetryTask to the ASAP sync callback, so that the task's retry runs only after a
 * successful config sync; a server-hit notice or an exception runs nothing.
 */
package com.zoho.desk.asap.asap_community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.asap_community.utils.RetryTask;

public final class SyncCallbackAdapter implements ZDPortalCallback.ASAPSyncCallback {
    public final RetryTask syncAction;

    public SyncCallbackAdapter(RetryTask task) {
        syncAction = task;
    }

    @Override
    public final void serverHitNeeded() {
        // Do nothing
    }

    @Override
    public final void onASAPSyncSuccess() {
        syncAction.retry();
    }

    @Override
    public final void onException(ZDPortalException exception) {
        // Do nothing
    }
}
