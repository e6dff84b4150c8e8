package com.zoho.support.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Told when the user dismisses a message notification (its delete intent): forgets the messages
 * kept for its rf key, so the next push of that key starts a new list; the group summary carries no
 * key and clears them all.
 */
class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != "notification") return
        val mapId = intent.getStringExtra("notificationIdMap")
        if (mapId != null) {
            NotificationHelper.clearMessages(mapId)
        } else {
            NotificationHelper.clearAllMessages()
        }
    }
}
