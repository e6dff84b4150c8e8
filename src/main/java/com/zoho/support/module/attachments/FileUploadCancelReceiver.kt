package com.zoho.support.module.attachments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import app.provider.TaskExecutor
import com.zoho.support.util.NotificationHelper

/**
 * The Cancel action of an upload's progress notification: stops the upload work (its worker
 * cancels the running request when stopped) and removes the notification; the group summary goes
 * too when no other upload was running.
 */
class FileUploadCancelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val uploadId = intent.getStringExtra("UploadId")
        val tag = intent.getStringExtra("Tag")

        TaskExecutor.remove(uploadId)
        WorkManager.getInstance(context).cancelAllWorkByTag(tag ?: "")
        NotificationHelper.cancelNotification(uploadId?.hashCode() ?: 0)
        if (intent.getBooleanExtra("isUploadTasksEmpty", false)) {
            NotificationHelper.cancelGroupNotification("DeskFileUploads")
        }
    }
}
