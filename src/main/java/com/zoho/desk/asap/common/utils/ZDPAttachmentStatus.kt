package com.zoho.desk.asap.common.utils

/**
 * Where the download of one attachment stands; the attachment views show the download, progress
 * or open action from it.
 */
enum class ZDPAttachmentStatus {
    DOWNLOAD_NOT_STARTED,
    DOWNLOADING,
    DOWNLOADED
}
