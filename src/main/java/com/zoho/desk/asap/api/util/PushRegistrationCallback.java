/*
 * Handles the push-registration result: on success it stores markRegistered as the registered
 * flag, and on success or failure it runs the optional onComplete, so a follow-up step proceeds
 * either way.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

public final class PushRegistrationCallback implements ZDPortalCallback.PushRegisterCallback {
    public final ZohoDeskAPIImpl api;
    public final boolean markRegistered;
    public final Runnable onComplete;

    public PushRegistrationCallback(ZohoDeskAPIImpl apiImpl, boolean markRegistered, Runnable onComplete) {
        this.api = apiImpl;
        this.markRegistered = markRegistered;
        this.onComplete = onComplete;
    }

    @Override
    public final void onPushRegistered() {
        // The flag is set to markRegistered itself, so a false value records push as not
        // registered even after a success.
        this.api.prefUtil.isPushRegistered(this.markRegistered);
        if (this.onComplete != null) {
            this.onComplete.run();
        }
    }

    @Override
    public final void onException(ZDPortalException zDPortalException) {
        if (this.onComplete != null) {
            this.onComplete.run();
        }
    }
}
