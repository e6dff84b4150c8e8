/*
 * After a successful sync, opens the IAM signup page and routes the token it produces to a
 * SignupTokenCallback. The page URL is built from the stored help-centre URL when one exists and
 * falls back to fallbackUrl otherwise; type is passed through unchanged to openLoginPage.
 */
package com.zoho.desk.asap.api.util;

import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;

import java.util.HashMap;

/**
 * Once sync succeeds, this starts the signup token request with a SignupTokenCallback.
 * serverHitNeeded does nothing; onException passes the error on to the caller's callback.
 */
public final class SignupSyncCallback implements ZDPortalCallback.ASAPSyncCallback {

    public final String fallbackUrl;
    public final String portalPath;
    public final int type;
    public final ZDPortalCallback.SetUserCallback callback;
    public final ZohoDeskAPIImpl apiImpl;

    public SignupSyncCallback(ZohoDeskAPIImpl api, int type, String fallbackUrl, String portalPath, ZDPortalCallback.SetUserCallback setUserCallback) {
        apiImpl = api;
        this.type = type;
        this.fallbackUrl = fallbackUrl;
        this.portalPath = portalPath;
        callback = setUserCallback;
    }

    @Override
    public final void serverHitNeeded() {
    }

    @Override
    public final void onASAPSyncSuccess() {
        String url = fallbackUrl;
        // Plain concatenation with no separator added: for a stored URL H and portalPath P the
        // result is H + P + "/signup?", so P must bring any leading slash it needs.
        if(!TextUtils.isEmpty(apiImpl.prefUtil.getHelpCenterURL())){
            url = apiImpl.prefUtil.getHelpCenterURL() + portalPath + "/signup?";
        }
        // No extra parameters are put into this map before it is passed on.
        HashMap<String, String> params = new HashMap<>();
        apiImpl.iamClient.openLoginPage(apiImpl.context, new SignupTokenCallback(apiImpl, callback), url, type, params);
    }

    @Override
    public final void onException(ZDPortalException exception) {
        if (callback != null) {
            callback.onException(exception);
        }
    }
}
