/*
 * Configuration task that signs a user in with a caller-supplied token once configuration is
 * loaded. execute checks that an accounts key exists and records the token on apiImpl. If a user
 * is already signed in, it removes that user first and lets SignInAfterLogoutCallback set the
 * token afterwards. Otherwise it asks the IAM client for a token, using the JWT exchange when
 * signUpFlag is set and the user-token exchange when not, with UserFetchCallback receiving the
 * result.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.text.TextUtils;

import com.zoho.accounts.externalportal.IAMClientSDK;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class SignInTask extends AbstractConfigCallback {

    public final String loginId;
    public final boolean signUpFlag;
    public final ZDPortalCallback.SetUserCallback callback;
    public final ZohoDeskAPIImpl apiImpl;

    public SignInTask(ZohoDeskAPIImpl api, Context context, ZDPortalCallback.SetUserCallback setUserCallback, String loginId, boolean signUpFlag) {
        super(context);
        apiImpl = api;
        this.callback = setUserCallback;
        this.loginId = loginId;
        this.signUpFlag = signUpFlag;
    }

    @Override
    public final void handleError(ZDPortalException exception) {
        callback.onException(exception);
    }

    @Override
    public final void execute() {
        if (TextUtils.isEmpty(apiImpl.accountsKey)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
            callback.onException(new ZDPortalException("Accounts key is not valid. Authentication is not setup for this app."));
            return;
        }
        apiImpl.userToken = loginId;
        // An already signed-in user is removed first; the token is set again afterwards
        if(apiImpl.iamClient != null && apiImpl.prefUtil.isUserSignedIn()){
            apiImpl.removeUser(new SignInAfterLogoutCallback(apiImpl, loginId, callback, signUpFlag));
            return;
        }
        // Records which exchange is in use before the request starts.
        apiImpl.useAltTokenFlow = signUpFlag;
        final UserFetchCallback listener = new UserFetchCallback(apiImpl, callback);
        IAMClientSDK iamClient = apiImpl.iamClient;
        // This local shadows the loginId field: this.loginId is the caller's token and the local
        // holds apiImpl.iamUserId, so both fetch calls receive the token first and the IAM user id
        // second.
        String loginId = apiImpl.iamUserId;
        if (!signUpFlag) {
            iamClient.fetchTokenForUserToken(this.loginId, loginId, listener);
        } else {
            iamClient.fetchTokenForJwtToken(this.loginId, loginId, listener);
        }

    }
}
