/*
 * Prepares the reply screen from a loaded thread. It sets the typed content from the thread for
 * the binder's event type, copies the thread's attachments when the event type is 1, and refreshes
 * the attachment count shown in the top navigation bar. Finally it calls the binder's success
 * trigger with the given result list.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class TicketReplyAttachmentsLoader(
    private val binder: TicketReplyBinder,
    private val result: ArrayList<ZPlatformContentPatternData>,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : (TicketThreadEntity) -> Unit {
    override fun invoke(entity: TicketThreadEntity) {
        binder.typedContent = binder.getThreadContentToLoad(entity, binder.eventType)
        // For event type 1 the thread's own attachments are carried into the reply
        if (binder.eventType == 1) {
            entity.attachments?.let { attachmentList ->
                binder.setAttachments(attachmentList, binder.mTicketId!!, binder.mThreadId, 4)
            }
        }
        binder.attachmentCountView?.let { pagerCell ->
            pagerCell.setHide(binder.uploadedAttachment.size <= 0)
            pagerCell.setData(binder.uploadedAttachment.size.toString())
            binder.uiHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar,
                pagerCell
            )
        }
        binder.triggerSuccess(result, onSuccess)
    }
}
