/*
 * Converts a ticket's attachments into the binder's attachment list data and then leaves the
 * dispatcher group. If the binder has no ticket id, the attachments are skipped but the group is
 * still left.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class TicketAttachmentsLoader(
    private val binder: TicketPropertiesBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (List<ASAPAttachment>) -> Unit {
    override fun invoke(attachments: List<ASAPAttachment>) {
        binder.ticketId?.let { id ->
            binder.attachList = binder.attachmentUtil.getAttachmentsData(
                attachments,
                id,
                null,
                6,
                null,
                "attachmentsHolder"
            )
        }
        dispatcherGroup.leave()
    }
}
