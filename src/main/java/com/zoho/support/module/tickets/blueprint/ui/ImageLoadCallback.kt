/*
 * Drives an attachment thumbnail through a download. Progress fills the bar, and a bitmap result
 * shows the image. Cancelling hides the thumbnail and resets the bar to zero, while an error shows
 * a file-type icon chosen from the file name.
 */
package com.zoho.support.module.tickets.blueprint.ui

import android.graphics.Bitmap
import android.view.View
import app.base.ErrorResult
import app.callbacks2.AbstractProgressCallback
import com.zoho.support.component.attachments.AttachmentBaseView
import com.zoho.support.util.ViewUtils

class ImageLoadCallback internal constructor(
    private val attachmentView: AttachmentBaseView,
    private val fileName: String
) : AbstractProgressCallback() {

    override fun onResult(data: Any?) {
        // Any result that is not a Bitmap throws ClassCastException here.
        showBitmap(data as Bitmap)
    }

    override fun onCancel() {
        attachmentView.thumbnail.visibility = View.INVISIBLE
        attachmentView.thumbnail.foreground = null
        attachmentView.progressBar.visibility = View.VISIBLE
        attachmentView.progressBar.progress = 0
    }

    fun showBitmap(data: Bitmap) {
        attachmentView.thumbnail.visibility = View.VISIBLE
        attachmentView.thumbnail.foreground = null
        attachmentView.progressBar.visibility = View.INVISIBLE
        attachmentView.setImageBitmap(data)
    }

    override fun onError(errorResponse: ErrorResult) {
        attachmentView.thumbnail.visibility = View.VISIBLE
        attachmentView.thumbnail.foreground = null
        attachmentView.setImageResource(ViewUtils.getAttachmentThumb(fileName))
        attachmentView.progressBar.visibility = View.INVISIBLE
    }

    override fun onProgress(total: Long, current: Long) {
        // Gives the percent received: current 512 of total 2048 gives 0.25, which rounds to 25.
        // The value is also kept in the inherited progress field.
        progress = Math.round(100f * (current.toFloat() / total))
        attachmentView.progressBar.progress = progress
    }
}
