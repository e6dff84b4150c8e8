package com.zoho.support.module.attachments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zoho.support.util.NotificationHelper

/**
 * Runs when a finished upload's notification is swiped away: the group summary is dismissed with
 * it once no other upload was running.
 */
class FileUploadClearReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val uploadId = intent.getStringExtra("UploadId")
        NotificationHelper.cancelNotification(uploadId?.hashCode() ?: 0)
        if (intent.getBooleanExtra("isUploadTasksEmpty", false)) {
            NotificationHelper.cancelGroupNotification("DeskFileUploads")
        }
    }
}
