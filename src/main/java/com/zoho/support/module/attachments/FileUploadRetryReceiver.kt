/*
 * Handles the upload Retry button. It drops the old upload's TaskExecutor entry, its notification
 * and any work with the given tag, then re-enqueues the files from the intent under
 * "FileUploadTag". A missing files extra re-enqueues nothing.
 */
package com.zoho.support.module.attachments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import app.model5.RecordDetails
import app.provider.TaskExecutor
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.NotificationHelper

class FileUploadRetryReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        val uploadId = intent.getStringExtra("UploadId")
        val files = intent.getParcelableArrayListExtra<RecordDetails>("files")
        val caseId = intent.getLongExtra("caseId", 0L)
        val orgId = intent.getLongExtra("orgId", 0L)
        val type = intent.getStringExtra("module") ?: ""
        val tag=intent.getStringExtra("Tag")

        TaskExecutor.remove(uploadId)
        // Uses the hash of UploadId, as FileUploadWorker does for its foreground id; a null
        // UploadId cancels id 0.
        NotificationHelper.cancelNotification(uploadId?.hashCode() ?: 0)
        WorkManager.getInstance(context).cancelAllWorkByTag(tag ?: "")
        files?.let {
            AttachmentUtils.enqueueFileUploads(
                it, caseId, orgId, "Upload", type, "FileUploadTag"
            )
        }
    }
}
