/*
 * Obtains a Pushy token off the main thread and hands registration or deregistration to a
 * JobIntentService. The user's push setting is then stored under a key that includes
 * AgentCache.getCurrentUserZuid().
 */
package com.zoho.support.util

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.zoho.support.module.notification.RegisterNotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.AgentCache
import me.pushy.sdk.Pushy

abstract class PushRegistrationUtils {
    companion object {
        // Gets a Pushy token and hands it to RegisterNotificationService; if that fails, the push setting is stored as the opposite of isRegister.
        fun updatePushRegistration(context: Context?, isRegister: Boolean) {
            // Each call creates a fresh scope that nothing cancels; Pushy.register blocks, so it
            // runs on the IO dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val token = Pushy.register(context)
                    withContext(Dispatchers.Main.immediate) {
                        val deskIntent = Intent(context, RegisterNotificationService::class.java)
                        deskIntent.putExtra("isRegister", isRegister)
                        deskIntent.putExtra("isDeregisterNotification", !isRegister)
                        deskIntent.putExtra("token", token)
                        // A null context makes the !! throw here, which sends control to the
                        // catch; job id 1003 identifies this work to JobIntentService.
                        JobIntentService.enqueueWork(context!!, RegisterNotificationService::class.java, 1003, deskIntent)
                        // The key is the prefix followed by the id, so an id of "55" gives
                        // "allowPushNotificationSettings55".
                        ViewUtils.setUserBoolean("allowPushNotificationSettings" + AgentCache.getCurrentUserZuid(), isRegister)
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main.immediate) {
                        ViewUtils.setUserBoolean("allowPushNotificationSettings" + AgentCache.getCurrentUserZuid(), !isRegister)
                    }
                }
            }
        }
    }
}
