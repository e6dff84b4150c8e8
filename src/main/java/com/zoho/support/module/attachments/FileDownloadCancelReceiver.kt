package com.zoho.support.module.attachments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import com.zoho.support.util.NotificationHelper

/**
 * The Cancel action of a download's notification (see AttachmentNotifier): stops the download work
 * of its tag and removes the notification.
 */
class FileDownloadCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        WorkManager.getInstance(context).cancelAllWorkByTag(intent.getStringExtra("Tag") ?: "")
        NotificationHelper.cancelNotification(intent.getIntExtra("NotificationId", 0))
    }
}
