package com.zoho.desk.asap.common.utils

import android.graphics.Bitmap
import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.UUID

/**
 * A file picked for upload: where its preview comes from (url, else uri, else bitmap), its size and
 * name, and how its upload stands (progress, uploaded, failed or too large; responseId is the id the
 * server gave it).
 */
@Parcelize
data class Attachment(
    var url: String = "",
    var size: Long = 0,
    var name: String = "",
    var bitmap: Bitmap? = null,
    var uri: Uri? = null,
    var isFileSizeExceeded: Boolean = false,
    var id: String = UUID.randomUUID().toString(),
    var isUploadFailed: Boolean = false,
    var responseId: String? = null,
    var progress: Float = 0f,
    var isUploaded: Boolean = false,
    var contentType: String? = null
) : Parcelable
