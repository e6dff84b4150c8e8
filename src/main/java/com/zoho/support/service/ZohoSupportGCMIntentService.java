/*
 * Handles push messages only while a user is logged in. An encryptedData payload is decrypted, and
 * its msg and addInfoCommon values are copied into the message data. The data then goes to
 * NotificationHelper along with a runnable that sends the app broadcast. A token refresh turns
 * push notifications back on when notifications are allowed.
 */
package com.zoho.support.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.NotificationHelper;

import java.util.Map;

import org.json.JSONObject;

import app.core3.PnsCrypto;

import app.support.session.SessionHelper;

public class ZohoSupportGCMIntentService extends FirebaseMessagingService {
    Intent broadcastIntent = new Intent("com.zoho.support");

    private final Runnable broadcastRunnable = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(broadcastIntent);
        }
    };

    @Override
    public void onMessageReceived(RemoteMessage message) {

        super.onMessageReceived(message);
        if (!SessionHelper.getInstance().isLoggedIn()) return;

        Map<String, String> data = message.getData();
        String encryptedPayload = data.get("encryptedData");

        if (encryptedPayload != null) {
            try {
                String decryptedData = PnsCrypto.INSTANCE.decrypt(encryptedPayload);
                JSONObject jsonObject = new JSONObject(decryptedData);
                // A missing addInfoCommon value adds nothing to the data.
                String addInfo = jsonObject.optString("addInfoCommon");
                if (!addInfo.isEmpty())
                    data.put("addInfo", new JSONObject(addInfo).toString());
                data.put("msg", jsonObject.getString("msg"));

            } catch (Exception e) {
                e.getMessage();
                // Any failure, including a missing msg or invalid addInfo JSON, marks the data as
                // failed; an addInfo value stored before the failure stays.
                data.put("isDecryptionFailed", "true");
            }
        }
        // The encrypted payload is removed whether or not decryption worked.
        data.remove("encryptedData");
        NotificationHelper.INSTANCE.handlePushData(this, broadcastRunnable, data);
    }

    @Override
    public void onNewToken(String gcmId) {
        AppUtils.writeLog("Token refreshed");
        if (AppUtils.canSendNotifications()) {
            AppUtils.setPushNotifications(getApplicationContext(), true);
        }
    }

}
