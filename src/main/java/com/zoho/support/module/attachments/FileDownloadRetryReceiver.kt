/*
 * Handles the Retry button. It rebuilds the attachment from its JSON extra, then removes the
 * failed download's tagged work, notification, callback and TaskExecutor entry. It then starts a
 * fresh download through AttachmentUtils with action "Retry". When the intent has no orgId, the
 * stored current portal id is parsed with toLong instead, which throws if it is not numeric.
 */
package com.zoho.support.module.attachments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.work.WorkManager
import app.callbacks2.CallbackRegistry
import app.model5.RecordModel
import app.provider.TaskExecutor
import com.google.gson.GsonBuilder
import com.zoho.support.util.AppUtil
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.UriTypeAdapter

class FileDownloadRetryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val gson = GsonBuilder().registerTypeAdapter(Uri::class.java,UriTypeAdapter()).create()
        val attachment: RecordModel = gson.fromJson(intent.getStringExtra("attachment"), RecordModel::class.java)
        val notificationId = intent.getIntExtra("NotificationId", 0)
        val orgId=intent.getLongExtra("orgId",AppUtil.getSharedPreferences("current_Selected_Portal_Id")
            .toLong())
        val tag=intent.getStringExtra("Tag")
        // A missing id reads as 0 and skips the teardown, but the download is still restarted.
        if (notificationId != 0) {
            WorkManager.getInstance(context).cancelAllWorkByTag(tag ?: "")
            NotificationHelper.cancelNotification(notificationId)
            CallbackRegistry.unregister(notificationId.toString())
            TaskExecutor.remove(notificationId.toString())
        }
        AttachmentUtils.downloadAttachment(attachment, orgId, "Retry")
    }
}
