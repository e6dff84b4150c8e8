/*
 * Sends this device's notification identifiers to the server once super.run() has filled authToken
 * and headers. The syncEnabled flag picks one of two notification endpoints and passes true or
 * false along with the headers. DeskBaseRepository$49$1 handles the reply: it stores the flag
 * locally on success and then runs onComplete.
 */
package com.zoho.deskportalsdk.android.repository;

import android.os.Build;
import android.text.TextUtils;

import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;

class DeskBaseRepository$49 extends DeskAPIBaseRepository.DeskNetworkCall {
    final String val$instanceId;
    final String val$notificationId;
    final Runnable val$onComplete;
    final boolean val$syncEnabled;

    DeskBaseRepository$49(final DeskBaseRepository this$0, final String val$notificationId, final String val$instanceId, final boolean val$syncEnabled, final Runnable val$onComplete) {
        this$0.super();
        this.val$notificationId = val$notificationId;
        this.val$instanceId = val$instanceId;
        this.val$syncEnabled = val$syncEnabled;
        this.val$onComplete = val$onComplete;
    }

    @Override
    public void run() {
        super.run();
        // With an empty auth token no request is made, so onComplete is never called and the
        // stored sync flag keeps its old value.
        if (!TextUtils.isEmpty(this.authToken)) {
            // The authtoken header gets the token with its fixed prefix removed, while the full
            // token is still passed as the separate auth argument below.
            final String replace = this.authToken.replace("Zoho-oauthtoken ", "");
            this.headers.put("appId", DeskBaseRepository.getAppConfig().getAppId());
            this.headers.put("nfChannel", "CNS");
            this.headers.put("bundleId", DeskBaseRepository.getAppContext().getPackageName());
            this.headers.put("nfId", this.val$notificationId);
            this.headers.put("sInfo", Build.VERSION.RELEASE);
            this.headers.put("dInfo", DeskUtil.getInstance(DeskBaseRepository.getContext()).getDeviceName());
            this.headers.put("insId", this.val$instanceId);
            this.headers.put("osCode", "android");
            this.headers.put("authtoken", replace);
            (this.val$syncEnabled ? DeskBaseRepository.getNotificationApi().fetchNotificationDetails(this.headers, true, this.authToken) : DeskBaseRepository.getLegacyNotificationApi().fetchNotificationDetailsLegacy(this.headers, false, this.authToken)).enqueue(new DeskBaseRepository$49$1(this));
        }
    }
}
