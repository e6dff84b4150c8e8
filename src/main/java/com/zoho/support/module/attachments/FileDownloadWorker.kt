/*
 * Runs one attachment download as a foreground WorkManager job. It reads the attachment JSON, org
 * id, tag and follow-up action from input data, then posts the progress notification through
 * AttachmentNotifier. It then calls AttachmentDownloader on this worker thread, with its
 * notification id as the listener id. If the work is stopped after the attachment is read, the
 * partial file is deleted, the listener is failed with DOWNLOAD_FAILED and the notification is
 * cancelled.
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
import app.base.ErrorResult
import app.callbacks2.CallbackRegistry
import app.model5.RecordModel
import com.google.gson.GsonBuilder
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtil
import com.zoho.support.util.AppUtils
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.UriTypeAdapter
import java.io.File
import java.util.UUID

class FileDownloadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    /**
     * Random for each worker instance; it serves as the foreground id, the notification id and, as
     * a string, the callback key.
     */
    private val notificationId = UUID.randomUUID().hashCode()
    lateinit var attachment : RecordModel
    private var tag=""

    companion object {}

    /**
     * Cleans up only when doWork has assigned attachment before the stop arrives.
     */
    override fun onStopped() {
        super.onStopped()
        if (::attachment.isInitialized) handleFailure(attachment, notificationId)
    }

    private fun handleFailure(attachment: RecordModel, id: Int) {
        val file = File(AppUtils.getFilePath(attachment.detailsName, attachment.id.toString()))
        if (file.exists()) file.delete()
        CallbackRegistry.unregister(id.toString())
        CallbackRegistry.failOnMain(id.toString(), ErrorResult(ErrorCode.DOWNLOAD_FAILED))
        NotificationHelper.cancelNotification(id)
    }

    override fun doWork(): Result {

        val gson = GsonBuilder().registerTypeAdapter(Uri::class.java,UriTypeAdapter()).create()

        val actionToTrigger=inputData.getString("ActionToTrigger")

        // Without an orgId in input data, the stored portal id is parsed; a non-numeric value
        // makes toLong throw.
        val orgId=inputData.getLong("orgId",AppUtil.getSharedPreferences("current_Selected_Portal_Id").toLong())
        tag= inputData.getString("Tag")?:""
        // Assigned before the notification is built, so a stop from here on finds attachment
        // initialized and cleans up.
        attachment=gson.fromJson(inputData.getString("attachment"), RecordModel::class.java)

        val notification = AttachmentNotifier.createNotification(applicationContext,tag,attachment,orgId,notificationId,actionToTrigger)
        // On Q and later the data-sync foreground service type is passed; older versions take no
        // type.
        setForegroundAsync(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                ForegroundInfo(notificationId, notification)
            }
        )

        // save is true only for the exact action "SAVE", and a null action gives false. Preview is
        // always off here.
        AttachmentDownloader.downloadAttachment(attachment, notificationId.toString(),false,actionToTrigger.equals("SAVE"),orgId.toString())

        // Reports success whatever the download did; failures reach the user only through the
        // registry and the notification.
        return Result.success()
    }
}
