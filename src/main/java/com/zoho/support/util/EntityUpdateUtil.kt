package com.zoho.support.util

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Tells the open screens that a record changed on the server. */
object EntityUpdateUtil {

    /** The app's local "ticket updated" broadcast (as TicketActionDispatcher sends it): the open ticket details reload. */
    @JvmStatic
    fun notifyEntityUpdated(orgId: String?, entityId: String?) {
        LocalBroadcastManager.getInstance(AppConstants.instance)
            .sendBroadcast(Intent("com.zoho.support.local").putExtra("IsTicketUpdateAction", true))
    }
}
