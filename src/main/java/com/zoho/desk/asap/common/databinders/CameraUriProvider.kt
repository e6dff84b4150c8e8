/*
 * Supplies a content URI for a camera capture: it creates a temporary image file, stores it in the
 * binder's cameraFile and returns a FileProvider URI whose authority is the package name plus
 * FILE_AUTHORITY.
 */
package com.zoho.desk.asap.common.databinders

import android.net.Uri
import androidx.core.content.FileProvider
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil

class CameraUriProvider(
    private val binder: CustomerListViewModel
) : () -> Uri? {

    override fun invoke(): Uri {
        // A missing permission only shows a toast; the file and URI are still created.
        if (!binder.cameraPermissionGranted) {
            binder.uiHandler?.showToast(
                binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Toastmsg_Camera_Permission)
            )
        }
        binder.cameraFile = binder.attachmentUtil.createTempImage()
        return FileProvider.getUriForFile(
            binder.context,
            binder.context.packageName + ZDPAttachmentUtil.FILE_AUTHORITY,
            binder.cameraFile!!
        )
    }
}
