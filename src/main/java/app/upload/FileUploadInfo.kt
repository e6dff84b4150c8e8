/*
 * Tracks one upload by id, with its request and whether it finished.
 */
package app.upload

import com.zoho.support.util.UploadRequest

data class FileUploadInfo(
    val id: String,
    val multipartUtil: UploadRequest,
    var isComplete: Boolean = false
)
