/*
 * Responds to a refreshed Firebase instance token by queuing RegisterNotificationService work with
 * "isRegister" set, so that push registration is redone with the new token.
 */
package com.zoho.support.module.notification;

import android.content.Intent;
import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class DeskInstanceIDListenerService
        extends FirebaseInstanceIdService
{


    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, RegisterNotificationService.class);
        intent.putExtra("isRegister", true);
        // JobIntentService expects the same job id for every enqueue to the same service class, so
        // 1003 must stay fixed.
        JobIntentService.enqueueWork(getApplication(), RegisterNotificationService.class,
                1003, intent);
    }

}
