package com.zoho.desk.asap.common.utils

/**
 * The data of one row of an attachment list: the attachment it shows, whose download state the
 * row's icons follow.
 */
class ZDPAttachmentListData(var attachmentData: ZDPortalAttachmentData? = null) {

    val attachmentStatus: ZDPAttachmentStatus?
        get() = attachmentData?.attachmentStatus

    fun setAttachmentStatus(status: ZDPAttachmentStatus) {
        attachmentData?.attachmentStatus = status
    }
}
