package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlin.jvm.internal.Ref

class TicketReplyAttachmentsLoader(
    private val binder: TicketReplyBinder,
    private val resultRef: Ref.ObjectRef<*>,
    private val onSuccess: (Any?) -> Unit
) : (TicketThreadEntity) -> Unit {
    override fun invoke(entity: TicketThreadEntity) {
        // The content is set for every event type, before the event-type-1 step.
        binder.typedContent = binder.getThreadContentToLoad(entity, binder.eventType)
        // For event type 1 the thread's own attachments are carried into the reply
        if (binder.eventType == 1) {
            entity.attachments?.let { attachmentList ->
                binder.setAttachments(attachmentList, binder.mTicketId!!, binder.mThreadId, 4)
            }
        }
        // The count cell is hidden when nothing is uploaded and shows the size as text, e.g. 3
        // uploads give "3".
        binder.attachmentCountView?.let { pagerCell ->
            pagerCell.setHide(binder.uploadedAttachment.size <= 0)
            pagerCell.setData(binder.uploadedAttachment.size.toString())
            binder.uiHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar,
                pagerCell
            )
        }
        // resultRef must hold an ArrayList by now; a null or non-list element makes this cast
        // throw.
        binder.triggerSuccess(resultRef.element as ArrayList<*>, onSuccess)
    }
}
