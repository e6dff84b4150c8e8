/*
 * Runs on the main thread after signup, as posted by SignupTokenCallback: it marks the user signed
 * in, fetches profile info with a UserSetCallback that completes the flow, and registers for push
 * when an FCM token is stored, push is allowed and not yet registered.
 */
package com.zoho.desk.asap.api.util;

import android.text.TextUtils;

public final class PostLoginRunnable implements Runnable {

    public final SignupTokenCallback owner;

    public PostLoginRunnable(SignupTokenCallback callback) {
        this.owner = callback;
    }

    @Override
    public final void run() {

        // The flag is set before the profile fetch, so it stays true even if that fetch fails.
        owner.apiImpl.prefUtil.setUserSignedIn(true);
        owner.apiImpl.baseAPIRepository.getProfileInfo(new UserSetCallback(this));
        if (!TextUtils.isEmpty(owner.apiImpl.prefUtil.getFcmToken()) && !owner.apiImpl.prefUtil.isPushRegistered() && owner.apiImpl.prefUtil.isPushAllowed()) {
            ZohoDeskAPIImpl apiImpl = owner.apiImpl;
            String token = apiImpl.prefUtil.getFcmToken();
            apiImpl.baseAPIRepository.getInsId(new PushInsIdCallback(apiImpl, token));
        }
    }
}
