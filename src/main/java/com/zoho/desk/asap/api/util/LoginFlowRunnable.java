/*
 * Runs the post-login steps for a LoginTokenCallback: it marks the user signed in, then fetches
 * the profile with a ScopeMigrationProfileCallback that reports to the session's callback, and
 * when the push conditions hold it starts push registration by fetching an installation id.
 */
package com.zoho.desk.asap.api.util;

import android.text.TextUtils;

public final class LoginFlowRunnable implements Runnable {
    public final LoginTokenCallback session;

    @Override
    public final void run() {
        this.session.apiImpl.prefUtil.setUserSignedIn(true);
        this.session.apiImpl.baseAPIRepository.getProfileInfo(new ScopeMigrationProfileCallback(this));
        // Push setup starts only when a fcmToken is stored, push is not yet registered and push is
        // allowed; otherwise the profile fetch is the only request.
        if (!TextUtils.isEmpty(this.session.apiImpl.prefUtil.getFcmToken()) && !this.session.apiImpl.prefUtil.isPushRegistered() && this.session.apiImpl.prefUtil.isPushAllowed()) {
            ZohoDeskAPIImpl zohoDeskAPIImpl = this.session.apiImpl;
            String fcmToken = zohoDeskAPIImpl.prefUtil.getFcmToken();
            zohoDeskAPIImpl.baseAPIRepository.getInsId(new PushInsIdCallback(zohoDeskAPIImpl, fcmToken));
        }
    }

    public LoginFlowRunnable(LoginTokenCallback loginTokenCallback) {
        this.session = loginTokenCallback;
    }
}
