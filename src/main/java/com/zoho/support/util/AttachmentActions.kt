package com.zoho.support.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.model5.RecordModel
import app.provider.PresenterCache
import app.provider.TaskExecutor
import com.zoho.support.R
import com.zoho.support.module.attachments.FileDownloadService
import com.zoho.support.module.attachments.view.ImagePreviewActivity
import java.io.File
import java.util.UUID
import kotlin.math.abs

/**
 * Opening, sharing, saving and printing of a ticket's attachments (app.model5.RecordModel:
 * detailsName = the file name, detailsSize = its size, detailsDescription = its category such as
 * "image" or "video", detailsUri = the provider uri of the downloaded copy). A file that is not on
 * the device yet is downloaded by FileDownloadService after the user agrees; the service then
 * performs the requested action ("OPEN", "SHARE", "SAVE" or "PRINT").
 */
internal object AttachmentActions {

    private val context: Context
        get() = AppConstants.appContext

    /** Where the (encrypted) downloaded copy of the attachment is kept. */
    fun localFile(attachment: RecordModel): File =
        File(AppUtils.getFilePath(attachment.detailsName, attachment.id.toString()))

    /** True when a complete copy of the attachment is on the device. */
    fun isDownloaded(attachment: RecordModel): Boolean {
        val file = localFile(attachment)
        return file.exists() && isFileSizeValid(file.length(), attachment.detailsSize, file.name)
    }

    /**
     * Whether a local copy of length [localLength] holds the whole file of [expectedSize] bytes. A
     * file still being written (EncryptedFileUtils lists it) is not valid. Copies are written
     * through EncryptedFile, so both the plain size and the encrypted size count, each within 10
     * bytes.
     */
    fun isFileSizeValid(localLength: Long, expectedSize: Long, fileName: String?): Boolean {
        if (fileName != null && EncryptedFileUtils.getEncryptedFileNames().contains(fileName)) return false
        return abs(localLength - expectedSize) < 10 || abs(localLength - encryptedLength(expectedSize)) < 10
    }

    /**
     * The length of [plainSize] bytes written by EncryptedFile with AES256_GCM_HKDF_4KB: a 40-byte
     * header, then segments of 4,096 bytes, each ending in a 16-byte tag (the first segment also
     * holds the header).
     */
    fun encryptedLength(plainSize: Long): Long {
        val firstSegment = 4096L - 40 - 16
        val segments = if (plainSize <= firstSegment) 1 else 1 + (plainSize - firstSegment + 4079) / 4080
        return plainSize + 40 + 16 * segments
    }

    /** FileDownloadService keys a running download by the hash of the attachment id. */
    private fun isDownloadRunning(attachment: RecordModel): Boolean =
        TaskExecutor.containsTask(attachment.id.hashCode().toString())

    /** An svg does not count: the in-app preview cannot show it. */
    private fun isImage(attachment: RecordModel): Boolean =
        attachment.detailsDescription?.contains("image") == true &&
            attachment.detailsName?.lowercase()?.endsWith("svg") != true

    /**
     * Starts the download of [attachment] in FileDownloadService, which then runs [action]. A
     * download of the same attachment already running, or no network, gives a toast instead.
     */
    fun download(attachment: RecordModel, orgId: Long, action: String?) {
        if (isDownloadRunning(attachment)) {
            ToastHelper.showToast(R.string.download_in_progress)
            return
        }
        if (!AppUtils.isNetworkAvailable()) {
            ToastHelper.showToast(R.string.common_no_network_connection)
            return
        }
        val intent = Intent(context, FileDownloadService::class.java)
            .putExtra("attachment", attachment)
            .putExtra("QuickAction", "Download")
            .putExtra("orgId", orgId)
        if (action != null) intent.putExtra("ActionToTrigger", action)
        if (action == "SAVE" && !isDownloaded(attachment)) {
            ToastHelper.showToast(R.string.download_in_progress)
        }
        ContextCompat.startForegroundService(context, intent)
    }

    /**
     * An image (not svg) opens in the in-app preview, which pages through the list stored under
     * [listKey] in PresenterCache (result code 9088 to [fragment] or the activity); anything else,
     * or with [skipPreview], opens in another app.
     */
    fun openPreviewOrFile(
        attachment: RecordModel, orgId: Long, listKey: String?, skipPreview: Boolean, position: Int,
        context: Context, fragment: Fragment?, isReadOnly: Boolean,
    ) {
        if (!skipPreview && isImage(attachment)) {
            val intent = Intent(fragment?.context ?: context, ImagePreviewActivity::class.java)
            intent.putExtras(Bundle().apply {
                if (listKey != null) putString("attachmentsListKey", listKey)
                putInt("position", position)
                putLong("orgId", orgId)
                putBoolean("isReadOnly", isReadOnly)
            })
            when {
                fragment != null -> fragment.startActivityForResult(intent, 9088)
                context is Activity -> context.startActivityForResult(intent, 9088)
                else -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } else {
            AttachmentUtils.openFileWithViewer(attachment.detailsUri, attachment.detailsName)
        }
    }

    /**
     * Runs [action] on [attachment]: "OPEN" (in-app preview for images unless [skipPreview],
     * otherwise another app), "SHARE" or "SAVE". A file that is not downloaded yet is downloaded
     * first, after the user agrees in a dialog. The whole list goes into PresenterCache under a new
     * key, for the preview to page through.
     */
    fun handle(
        attachment: RecordModel, attachments: List<RecordModel>, orgId: Long, fragmentManager: FragmentManager,
        action: String, skipPreview: Boolean, position: Int, context: Context, fragment: Fragment?, isReadOnly: Boolean,
    ) {
        val listKey = UUID.randomUUID().toString()
        PresenterCache.getInstance().putCache(listKey, ArrayList(attachments))
        if (action == "OPEN" && !skipPreview && isImage(attachment)) {
            openPreviewOrFile(attachment, orgId, listKey, false, position, context, fragment, isReadOnly)
            return
        }
        if (isDownloaded(attachment)) {
            when (action) {
                "SHARE" -> AttachmentUtils.shareFile(attachment.detailsUri, attachment.detailsName, context)
                "SAVE" -> download(attachment, orgId, "SAVE")
                "OPEN" -> openPreviewOrFile(attachment, orgId, listKey, skipPreview, position, context, fragment, isReadOnly)
            }
            return
        }
        val title = when (action) {
            "SHARE" -> R.string.common_share
            "OPEN" -> R.string.common_open_on_phone
            else -> R.string.common_attachment_download
        }
        val args = Bundle().apply {
            putString("dialog_builder_title", this@AttachmentActions.context.getString(title))
            putString("dialog_content", this@AttachmentActions.context.getString(R.string.download_warning))
            putString("positive_content", this@AttachmentActions.context.getString(R.string.common_yes))
            putString("negative_content", this@AttachmentActions.context.getString(R.string.common_cancel))
            putInt("dialog_button_count", 2)
            putInt("dialog_from", 5)
            putBoolean("swapListenerOnAttach", false)
        }
        val dialog = ActionDialogFragment.newInstance(args)
        dialog.isCancelable = true
        dialog.setListener(object : ActionDialogFragment.DialogActionListener {
            override fun onPositiveClick(from: Int) = download(attachment, orgId, action)
            override fun onOptionNegative(from: Int) = dialog.dismiss()
            override fun onNeutralClick(from: Int) {}
        })
        dialog.show(fragmentManager, "VTOUCHALERTDIALOGBUILDER")
    }
}
