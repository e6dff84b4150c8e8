/*
 * Runs a single-file upload as a foreground WorkManager job. It decodes the file list from input
 * data and builds the upload URL from module and caseId. It then records a FileUploadInfo in
 * uploads, shows the progress notification and hands the transfer to FileUploader. The uploads map
 * is shared with AttachmentNotifications, and onStopped reads the same map to cancel unfinished
 * multipart requests and clear their notifications.
 */
package com.zoho.support.module.attachments

import android.content.Context
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.model5.RecordDetails
import app.upload.FileUploadInfo
import app.upload.FileUploader
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.UploadRequest
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.UriTypeAdapter
import com.zoho.support.util.ZDeskAPIHandler
import com.zoho.support.util.ZDeskAPIModel
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class FileUploadWorker(context: Context, workerParameters: WorkerParameters):Worker(context,workerParameters) {

    /**
     * Keyed by fileId. onStopped walks it to cancel any upload that has not completed. Concurrent,
     * since doWork, onStopped and the upload callback (which removes finished entries) run on
     * different threads.
     */
    private val uploads = ConcurrentHashMap<String, FileUploadInfo>()
    /**
     * Only the first decoded file is kept here.
     */
    private var uploadFile: RecordDetails?=null
    private var tag=""

    companion object {}

    override fun onStopped() {
        super.onStopped()
        // A failure on one entry shows a toast and moves on to the next, so the other uploads are
        // still cancelled.
        for (upload in uploads.values) {
            try {
                if (!upload.isComplete) {
                    upload.multipartUtil.cancel()
                    NotificationHelper.cancelNotification(upload.id.hashCode())
                }
            } catch (e: Exception) {
                AttachmentUtils.showToast(applicationContext.getString(R.string.common_error_occurred))
                e.printStackTrace()
            }
        }
    }



    override fun doWork(): Result {

        val gson = GsonBuilder().registerTypeAdapter(Uri::class.java,UriTypeAdapter()).create()
        val typeToken=object : TypeToken<List<RecordDetails>>(){}.type
        // A missing "files" string decodes to null and skips the upload; an empty list makes
        // get(0) throw.
        uploadFile = gson.fromJson<List<RecordDetails>?>(inputData.getString("files"),typeToken)?.get(0)

        val caseId = inputData.getLong("caseId",0L)
        val orgId = inputData.getLong("orgId",0L)
        val module = inputData.getString("module")?: ""
        // Defaults to "FileUploadTag", the same tag FileUploadRetryReceiver re-enqueues with.
        tag= inputData.getString("Tag")?: "FileUploadTag"

        uploadFile?.let {
            // Its hashCode is the foreground and notification id; onStopped gets the same value
            // from upload.id.
            val uploadId = UUID.randomUUID().toString()
            val url = ZDeskAPIHandler.buildUrl(
                2,
                ZDeskAPIModel(
                    0,
                    module,
                    caseId
                )
            )

            val uploadInfo = FileUploadInfo(uploadId, UploadRequest(url, false, orgId.toString()))
            // Added before the notification and upload start, so a stop during setup still finds
            // and cancels this entry.
            uploads[uploadInfo.id] = uploadInfo

            val notification = AttachmentNotifications.buildProgressNotification(
                applicationContext,
                uploadId,
                uploads,
                uploadInfo,
                it,
                orgId,
                caseId,
                module,
                tag
            )
            setForegroundAsync(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ForegroundInfo(uploadId.hashCode(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
                } else {
                    ForegroundInfo(uploadId.hashCode(), notification)
                }
            )

            // Not started if the work was stopped during setup.
            if (!isStopped) FileUploader.upload(uploadInfo.multipartUtil, uploadInfo, uploadFile!!, orgId.toString())
        }
        // Success is returned whether or not a file was uploaded.
        return Result.success()
    }
}
