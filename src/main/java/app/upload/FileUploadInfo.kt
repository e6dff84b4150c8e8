package app.upload

import com.zoho.support.util.MultipartUploader

/**
 * isComplete turns true only when an upload returns a parsed result.
 */
data class FileUploadInfo(
    val id: String,
    val multipartUtil: MultipartUploader,
    var isComplete: Boolean = false
)
