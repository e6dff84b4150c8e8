/*
 * IAM token listener used when setting a user. When a token arrives it starts a profile fetch
 * whose ProfileInfoCallback completes the sign-in and reports to setUserCallback, and it may also
 * start push registration. A token error is logged and turned into a ZDPortalException for
 * setUserCallback, and onStart only logs.
 */
package com.zoho.desk.asap.api.util;

import android.text.TextUtils;

import com.zoho.accounts.externalportal.IAMErrorCodes;
import com.zoho.accounts.externalportal.IAMToken;
import com.zoho.accounts.externalportal.listeners.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class UserFetchCallback implements IAMTokenCallback {
    public final ZDPortalCallback.SetUserCallback setUserCallback;
    public final ZohoDeskAPIImpl api;

    public UserFetchCallback(ZohoDeskAPIImpl apiImpl, ZDPortalCallback.SetUserCallback setUserCallback) {
        this.api = apiImpl;
       this.setUserCallback = setUserCallback;
    }

    @Override
    public final void onTokenReceived(IAMToken token) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch completed");
        // The token object is not read; its arrival alone triggers the profile fetch.
        this.api.baseAPIRepository.getProfileInfo(new ProfileInfoCallback(this));
        // Same gate as in LoginFlowRunnable. The installation-id request starts right after the
        // profile request rather than from its callback, so push setup does not wait for sign-in
        // to finish.
        if (!TextUtils.isEmpty(this.api.prefUtil.getFcmToken()) && !this.api.prefUtil.isPushRegistered() && this.api.prefUtil.isPushAllowed()) {
            ZohoDeskAPIImpl zohoDeskAPIImpl = this.api;
            String fcmToken = zohoDeskAPIImpl.prefUtil.getFcmToken();
            zohoDeskAPIImpl.baseAPIRepository.getInsId(new PushInsIdCallback(zohoDeskAPIImpl, fcmToken));
        }
    }

    @Override
    public final void onError(IAMErrorCodes iAMErrorCodes) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch failed " + iAMErrorCodes.getDescription());
        // Only the error description is passed on, not the IAMErrorCodes value.
        this.setUserCallback.onException(new ZDPortalException(iAMErrorCodes.getDescription()));
    }

    @Override
    public final void onStart() {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch init");
    }
}
