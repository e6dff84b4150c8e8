/*
 * Reads every extra into an ordered map, then returns early unless SessionHelper reports a login.
 * Otherwise it hands the map to NotificationHelper.handlePushData along with a runnable that
 * re-broadcasts an Intent whose action is the package string. Any exception is logged, not
 * rethrown.
 */
package com.zoho.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.NotificationHelper
import app.support.session.SessionHelper

/**
 * Copies a push's string extras into a map and hands them to NotificationHelper, but only while the
 * session is valid.
 */
class PushyReceiver : BroadcastReceiver() {

    private val packageName = "com.zoho.support"
    private fun sendPushyBroadcast(context: Context, receiver: PushyReceiver) {

        // The package string becomes the Intent action, so only receivers registered for that
        // action get this broadcast.
        context.sendBroadcast(Intent(receiver.packageName))

    }

    override fun onReceive(context: Context, intent: Intent) {

        try {
            val map = LinkedHashMap<String, String>()

            val extras = intent.extras

            if (extras != null) {
                for (key in extras.keySet()) {
                    // Non-string or null extras are stored as the empty string, not skipped.
                    val value = extras.getString(key, "")

                    map[key] = value
                }
            }

            // Built here but not run; whether it runs is up to handlePushData.
            val dispatchRunnable = Runnable {
                sendPushyBroadcast(context, this@PushyReceiver)
            }

            if(!SessionHelper.getInstance().isLoggedIn()){
                return
            }

            NotificationHelper.handlePushData(context, dispatchRunnable, map)



        } catch (e: Exception) {
            ActivityUtils.logException(e)
        }

    }
    
}
