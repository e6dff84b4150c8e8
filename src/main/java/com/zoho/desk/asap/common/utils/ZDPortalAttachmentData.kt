package com.zoho.desk.asap.common.utils

import com.zoho.desk.asap.api.response.ASAPAttachment

/**
 * One attachment as an attachment list or preview shows it: the attachment, the kind of item it
 * belongs to (type: 1 article, 2 topic, 3 topic comment, 4 and 5 ticket conversation, 6 ticket
 * properties), the ids that locate that item (attachId, attachId2), its position in the list and
 * where its download stands.
 */
class ZDPortalAttachmentData {
    lateinit var attachment: ASAPAttachment
    var type: Int = 0
    var attachId: String? = null
    var attachId2: String? = null
    var attachPos: Int = 0
    /** The JSON of the whole attachment list this one belongs to, for the viewer that pages through it. */
    var attachmentsData: String? = null
    var attachmentStatus: ZDPAttachmentStatus = ZDPAttachmentStatus.DOWNLOAD_NOT_STARTED
}
