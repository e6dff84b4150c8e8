/*
 * Shows and updates Android notifications for file uploads: one progress notification per upload
 * and a shared group summary. buildProgressNotification posts the per-upload notification with a
 * cancel action, registers an UploadCallback under the upload id, and returns the summary
 * notification. The callback then reposts that same notification, keyed by id.hashCode(), on
 * progress, on error (adding a retry action) and on result. On result it stores the returned
 * record, writes an encrypted local copy and removes the task from the shared uploadTasks map.
 * That map decides when the summary under 9998 stops being ongoing and when the group is
 * cancelled.
 */
package com.zoho.support.module.attachments

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.app.NotificationCompat
import attachments.AttachmentRemoteSource
import attachments.AttachmentRepository
import app.base.ErrorResult
import app.callbacks2.CallbackRegistry
import app.callbacks2.ProgressCallback
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.workers.BackgroundWorkScheduler
import com.zoho.support.util.CommonUtils
import com.zoho.support.util.EncryptedFileUtils
import com.zoho.support.util.NotificationHelper
import com.zoho.support.util.PendingIntentFlags
import media.AgentCache
import app.model5.RecordDetails
import app.model5.RecordModel
import org.json.JSONArray
import app.provider.TaskExecutor
import app.upload.FileUploadInfo
import java.io.File
import java.io.InputStream

object AttachmentNotifications {

    /**
     * Returns true for an empty map and stops at the first incomplete task; for example {a:
     * complete, b: incomplete} gives false.
     */
    private fun allTasksDone(map: Map<String, FileUploadInfo>): Boolean {
        var allDone = true
        for (task in map.values) {
            allDone = task.isComplete
            if (!allDone) break
        }

        return allDone
    }

    /**
     * Wraps a single record so it can travel as a one-element list extra in the retry intent.
     */
    class AttachmentList(record: RecordDetails) : ArrayList<RecordDetails>() {
        init {
            this.add(record)
        }
    }

    /**
     * Returns the summary notification; the per-upload notification is posted here as a side
     * effect, and later updates come from the registered UploadCallback.
     */
    fun buildProgressNotification(
        context: Context,
        id: String,
        uploadTasks: MutableMap<String, FileUploadInfo>,
        currentTask: FileUploadInfo,
        attachment: RecordDetails,
        orgId: Long,
        entityId: Long,
        module: String,
        tag: String,
    ): Notification {
        // The summary builder is not posted here; the non-null assertion on return throws if
        // createServiceProgressBuilder gives null.
        val summaryBuilder = NotificationHelper.createServiceProgressBuilder("DeskFileUploads")
            ?.setSmallIcon(R.drawable.ic_notification)
            ?.setContentTitle(context.getString(R.string.app_name))
            ?.setContentText(context.getString(R.string.uploading_files))
            ?.setColor(context.resources.getColor(R.color.toolbar_green))
            ?.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)


        val builder = NotificationHelper.createProgressBuilder("DeskFileUploads")
            ?.setSmallIcon(R.drawable.ic_file_upload)
            ?.setContentTitle(attachment.name)
            ?.setContentText(context.getString(R.string.waiting))
        val intent = Intent(
            context,
            FileUploadCancelReceiver::class.java
        )

        // isUploadTasksEmpty is captured now and is not refreshed if the map changes before the
        // cancel action fires.
        intent.putExtra("UploadId", id)
        intent.putExtra("isUploadTasksEmpty", uploadTasks.isEmpty())
        intent.putExtra("Tag", tag)

        // Cancel, retry and clear use id.hashCode() shifted by 2, 3 and 4, so the three broadcasts
        // for one upload usually get different request codes and FLAG_CANCEL_CURRENT does not make
        // one replace another.
        val cancel = PendingIntent.getBroadcast(
            context,
            id.hashCode() shl 2, intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )

        val action = NotificationCompat.Action.Builder(
            R.drawable.activated_checkbox_pink,
            context.getString(R.string.common_cancel), cancel,
        )

        // mActions is the builder's own action list, so the action is added to it directly.
        builder?.mActions?.add(action.build())

        // Every later update for this upload reuses id.hashCode() as the notification id, so it
        // replaces this notification rather than adding a new one.
        NotificationHelper.notify(id.hashCode(), builder?.build())

        CallbackRegistry.registerWithId(id,
            UploadCallback(
                builder,
                id,
                entityId,
                orgId,
                context,
                attachment,
                uploadTasks,
                summaryBuilder,
                module
            )
        )

        // Throws NullPointerException if the summary builder is null.
        return summaryBuilder?.build()!!
    }

    class UploadCallback(
        private val builder: NotificationCompat.Builder?,
        private val id: String,
        private val entityId: Long,
        private val orgId: Long,
        private val context: Context,
        private val attachment: RecordDetails,
        private val uploadTasks: MutableMap<String, FileUploadInfo>,
        private val summaryBuilder: NotificationCompat.Builder?,
        private val module: String
    ) :
        ProgressCallback<Any> {
        /**
         * Holds the formatted total from the first progress event, so it is formatted only once.
         */
        private var totalSizeText: String? = null

        private fun showUnauthorisedToast(context: Context) {
            AttachmentUtils.showToastWithDuration(
                context.getString(R.string.common_unauthorised),
                Toast.LENGTH_LONG
            )
        }

        override fun onResult(result: Any?) {
            // Throws ClassCastException if the result is not a JSONArray.
            val data = result as JSONArray
            downloadAttachment(data)
        }

        override fun onCancel() {
            builder?.setProgress(0, 0, true)
            NotificationHelper.notify(id.hashCode(), builder?.build())
        }

        fun downloadAttachment(data: JSONArray) {
            // Any failure while storing the record or file is printed and swallowed, so the
            // notification is still finished below.
            try {
                val meta = HashMap<String, Any>()
                meta["entityId"] = entityId
                meta["creatorName"] = AgentCache.getFullName(orgId.toString())

                val recordFetch = AttachmentRemoteSource.getInstance().dataSource.fromJson(
                    data,
                    meta
                )
                // Only the first parsed record is used; a null or empty result fails here and
                // skips the rest of the block.
                val record = recordFetch?.get(0) as RecordModel
                val path = AppUtils.getAttachmentPath(record)
                val nf = File(path)
                AttachmentRepository.getInstance(context).addAttachment(record)
                // Reads the user's original content uri and writes it encrypted to the record's
                // attachment path.
                val inputStream: InputStream? =
                    context.contentResolver.openInputStream(attachment.uri)
                EncryptedFileUtils.encryptFile(nf, inputStream!!)
                // Deletes any plain copy in the app directory that has the record's name.
                val tmpName = AppUtils.getAppDirectory() + "/" + record.detailsName
                val tmp = File(tmpName)
                if (tmp.exists()) {
                    tmp.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AttachmentRepository.getInstance(context).notifyActivitiesRefreshed()



            // Removes the cancel action, because the upload is finished.
            builder?.mActions?.clear()

            val intent = Intent(
                context,
                FileUploadClearReceiver::class.java
            )

            // Read before this upload is removed from the map below, so it is false while this
            // task is still present.
            intent.putExtra("isUploadTasksEmpty", uploadTasks.isEmpty())
            intent.putExtra("UploadId", id)

            val clear = PendingIntent.getBroadcast(
                context,
                id.hashCode().shl(4),
                intent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
            )
            builder?.setDeleteIntent(clear)

            // Progress (0, 0, false) removes the bar, and non-ongoing lets the user swipe it away,
            // which fires the clear intent.
            builder?.setOngoing(false)?.setProgress(0, 0, false)

            NotificationHelper.notify(id.hashCode(), builder?.build())

            CallbackRegistry.unregister(id)

            // Removal must follow the unregister and come before allTasksDone, so only the
            // remaining uploads are checked.
            uploadTasks.remove(id)
            TaskExecutor.remove(id)


            if (summaryBuilder != null) {
                // The summary under id 9998 is reposted as non-ongoing once no task is still
                // incomplete.
                if (allTasksDone(uploadTasks)) {
                    summaryBuilder.setOngoing(false)
                    NotificationHelper.notify(
                        9998,
                        summaryBuilder.build()
                    )
                }
            }

            // The group is cancelled only once no upload remains in the shared map.
            if (uploadTasks.isEmpty()) {
                NotificationHelper.cancelGroupNotification("DeskFileUploads")
            }
        }

        override fun onError(errorResponse: ErrorResult) {
            val errorCode = errorResponse.errorCode
            when (errorCode) {
                // BAD_REQUEST leaves the notification unchanged, with no retry action and no bulk
                // download.
                ErrorCode.BAD_REQUEST -> return
                ErrorCode.PERMISSION_DENIED -> {
                    // The toast is delayed by 1.5 s; the notification text changes at once.
                    TaskExecutor.postDelayed({ showUnauthorisedToast(context) }, 1500L)
                    builder?.setContentText(
                        context.getString(R.string.unauthorized_response)
                    )
                }

                else -> builder?.setContentText(
                    context.getString(R.string.common_attach_upload_error)
                )
            }

            // Runs for every error code except BAD_REQUEST.
            BackgroundWorkScheduler.enqueueBulkDownload(orgId.toString())
            builder?.setProgress(0,0,false)

            // The retry broadcast carries the id, the file list, entity id, module and org id, so
            // the upload can be started again.
            val intent = Intent(context, FileUploadRetryReceiver::class.java)
            intent.putExtra("UploadId", id)
            intent.putExtra("files", AttachmentList(attachment))
            intent.putExtra("caseId", entityId)
            intent.putExtra("module", module)
            intent.putExtra("orgId", orgId)
            intent.putExtra("Tag", "FileUploadTag")

            val pendingIntent = PendingIntent.getBroadcast(
                context,
                id.hashCode().shl(3),
                intent,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
            )

            val action =
                NotificationCompat.Action.Builder(
                    R.drawable.ic_cancel,
                    context.getString(R.string.common_retry), pendingIntent
                )

            // The cancel action added at build time is not cleared here, so retry appears
            // alongside it.
            builder?.mActions?.add(action.build())

            NotificationHelper.notify(id.hashCode(), builder?.build())
        }

        override fun onProgress(total: Long, done: Long) {
            if (totalSizeText == null) totalSizeText = AttachmentUtils.formatBytes(total)

            builder?.setContentText(AttachmentUtils.formatBytes(done) + "/" + totalSizeText)
            // With total 2048 and done 512, the bar shows a quarter full.
            builder?.setProgress(total.toInt(), done.toInt(), false)

            NotificationHelper.notify(id.hashCode(), builder?.build())
        }
    }
}
