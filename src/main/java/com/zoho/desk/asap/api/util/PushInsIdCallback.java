/*
 * Handles the installation-id fetch that comes before push registration: a usable id is saved to
 * preferences and then passed with the held fcmToken to registerForPush, while a missing id or an
 * exception is only logged.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class PushInsIdCallback implements ZDPortalCallback.InstallationIdCallback {
    public final ZohoDeskAPIImpl api;
    public final String fcmToken;

    public PushInsIdCallback(ZohoDeskAPIImpl apiImpl, String fcmToken) {
        this.api = apiImpl;
        this.fcmToken = fcmToken;
    }

    @Override
    public final void onInstallationIdDownloaded(HashMap hashMap) {
        // A null map, a missing insId key and a non-string value are treated alike, and each ends
        // with a log line and no registration.
        if (hashMap == null || !(hashMap.get("insId") instanceof String)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("INSID Fetch failed");
            return;
        }
        this.api.prefUtil.setInsId((String) hashMap.get("insId"));
        this.api.registerForPush(this.fcmToken, (String) hashMap.get("insId"), true, null);
    }

    @Override
    public final void onException(ZDPortalException zDPortalException) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("INSID Fetch failed " + zDPortalException.getMessage());
    }
}
