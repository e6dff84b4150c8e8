/*
 * Builds the ongoing progress notification for an attachment download and registers a
 * ProgressCallback keyed by the notification id, the same string FileDownloadWorker passes to
 * AttachmentDownloader as its listener id. Progress calls redraw the bar with byte counts. A
 * result clears the buttons, runs the requested OPEN, PRINT or SHARE action, and removes both the
 * callback and the notification. An error other than DOWNLOAD_FAILED rewrites the notification
 * with Cancel and Retry buttons. These buttons are broadcasts to FileDownloadCancelReceiver and
 * FileDownloadRetryReceiver, carrying the tag and the notification id; Retry also carries the
 * attachment as Gson JSON.
 */
package com.zoho.support.module.attachments

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.base.ErrorResult
import app.callbacks2.CallbackRegistry
import app.callbacks2.ProgressCallback
import app.model5.RecordModel
import com.google.gson.GsonBuilder
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.PendingIntentFlags
import com.zoho.support.util.UriTypeAdapter

object AttachmentNotifier {

    /**
     * Keeps the builder used for the first notification, so each later notify2 with notificationId
     * replaces that same notification instead of adding one.
     */
    private class NotificationCallback(
        private val builder: NotificationCompat.Builder,
        private val notificationId: Int,
        private val action: String?,
        private val attachment: RecordModel,
        private val context: Context,
        private val tag: String,
        private val orgId: Long
    ) :
        ProgressCallback<Uri> {
        /**
         * Filled from the first progress call, so the total is formatted once and later totals are
         * not re-read.
         */
        private var totalSizeText: String? = null

        override fun onResult(responseUri: Uri) {
            handleAction(responseUri)
        }

        override fun onCancel() {}

        /**
         * An action that is null or not one of the three listed, such as "SAVE", goes straight to
         * cleanup.
         */
        fun handleAction(responseUri: Uri) {
            builder.clearActions()
            when (action) {
                "OPEN" -> {

                    AttachmentUtils.openPreviewOrFile(
                        attachment,
                        0L,
                        null,
                        true,
                        0,
                        context,
                        null,
                        false
                    )
                }

                "PRINT" -> {
                    AttachmentUtils
                        .printFile(AppConstants.instance.currentActivity,attachment.detailsUri, attachment.detailsName)

                }

                "SHARE" -> AttachmentUtils.shareFile(attachment.detailsUri,attachment.detailsName, context)
            }
            builder.setOngoing(false)
            builder.setProgress(0, 0, false)
            // Removes the callback and the notification together, ending this download's UI.
            CallbackRegistry.unregister(notificationId.toString())
            NotificationHelper.cancelNotification(notificationId)
        }

        override fun onError(errorResponse: ErrorResult) {
            when (errorResponse.errorCode) {
                // Permission errors are both written into the notification and shown as a toast.
                ErrorCode.PERMISSION_DENIED -> {
                    builder.setContentText(context.getString(R.string.unauthorized_response))
                    AttachmentUtils.showToast(context.getString(R.string.unauthorized_response))
                }
                // Returns without touching the notification; this is the code
                // FileDownloadWorker.handleFailure sends when work is stopped, and that method
                // cancels the notification itself.
                ErrorCode.DOWNLOAD_FAILED -> {
                    return
                }
                else -> {
                    builder.setContentText(context.getString(R.string.common_attach_download_fail))
                }
            }
            builder.setProgress(0, 0, false)
            builder.clearActions()

            val cancelIntent = Intent(context, FileDownloadCancelReceiver::class.java)
            cancelIntent.putExtra("QuickAction", "Cancel")
            cancelIntent.putExtra("Tag", tag)
            cancelIntent.putExtra("NotificationId", notificationId)
            // Request codes notificationId shl 2 for Cancel and shl 3 for Retry keep the two
            // PendingIntents apart, e.g. id 5 gives 20 and 40. FLAG_CANCEL_CURRENT replaces the
            // earlier Cancel made in createNotification.
            val cancelPendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId shl 2,
                cancelIntent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
            )
            builder.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.ic_cancel,
                    context.getString(R.string.common_cancel),
                    cancelPendingIntent
                ).build()
            )

            val retryIntent = Intent(context, FileDownloadRetryReceiver::class.java)
            retryIntent.putExtra("QuickAction", "Retry")
            // Serialized with the same Uri adapter that FileDownloadRetryReceiver uses to read it
            // back.
            retryIntent.putExtra("attachment", GsonBuilder().registerTypeAdapter(Uri::class.java,UriTypeAdapter()).create().toJson(attachment))
            retryIntent.putExtra("Tag", tag)
            retryIntent.putExtra("NotificationId", notificationId)
            retryIntent.putExtra("orgId",orgId)
            val retryPendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId shl 3,
                retryIntent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
            )
            builder.addAction(
                NotificationCompat.Action.Builder(
                    R.drawable.ic_cancel,
                    context.getString(R.string.common_retry),
                    retryPendingIntent
                ).build()
            )

            NotificationHelper.notify2(notificationId, builder.build())

        }

        /**
         * Reposts under the same id on every call, turning the bar determinate with progress out
         * of total.
         */
        override fun onProgress(total: Long, progress: Long) {

            if (totalSizeText == null) {
                totalSizeText = AttachmentUtils.formatBytes(total)
            }

            val currentSizeText = AttachmentUtils.formatBytes(progress)
            builder.setContentText("$currentSizeText/$totalSizeText")
            builder.setProgress(total.toInt(), progress.toInt(), false)
            NotificationHelper.notify2(notificationId, builder.build())

        }
    }

    /**
     * The builder from createProgressBuilder must be non-null, since the !! below throws
     * otherwise. Returns a second build of the builder already posted, for use in ForegroundInfo.
     */
    fun createNotification(
        context: Context,
        tag: String,
        attachment: RecordModel,
        orgId: Long,
        notificationId: Int,
        action: String?
    ): Notification {

        val notificationHelper = NotificationHelper
        // Builds on the "DeskFileDownloads" channel.
        val state = notificationHelper.createProgressBuilder("DeskFileDownloads")
        state?.setSmallIcon(R.drawable.ic_attachment_download_white)
        state?.setContentTitle(attachment.detailsName)
        state?.setOngoing(true)
        state?.setPriority(NotificationCompat.PRIORITY_MAX)
        state?.setAutoCancel(false)

        val cancelIntent = Intent(context, FileDownloadCancelReceiver::class.java)
        cancelIntent.putExtra("attachment", GsonBuilder().registerTypeAdapter(Uri::class.java,UriTypeAdapter()).create().toJson(attachment))
        cancelIntent.putExtra("QuickAction", "Cancel")
        cancelIntent.putExtra("Tag", tag)
        cancelIntent.putExtra("NotificationId", notificationId)
        val cancelPendingIntent = PendingIntent.getBroadcast(
            context,
            notificationId shl 2,
            cancelIntent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        state?.addAction(
            NotificationCompat.Action.Builder(
                R.drawable.ic_cancel,
                context.getString(R.string.common_cancel),
                cancelPendingIntent
            ).build()
        )

        // The bar stays indeterminate until the first onProgress call sets real values.
        state?.setProgress(0, 0, true)
        NotificationHelper.notify2(notificationId,state!!.build())

        val notificationCallback = NotificationCallback(state, notificationId, action, attachment,context, tag,orgId)
        // Registered after the first post, under the id string the worker also gives the
        // downloader, so its progress and results reach this callback.
        CallbackRegistry.registerWithId(notificationId.toString(), notificationCallback)

        return state.build()
    }
}
