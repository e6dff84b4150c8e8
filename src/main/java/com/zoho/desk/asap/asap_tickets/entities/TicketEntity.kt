package com.zoho.desk.asap.asap_tickets.entities

import com.zoho.desk.asap.api.response.ASAPAccount

/**
 * A ticket as the tickets list shows it and the local store (table DeskTickets) keeps it.
 * filterStatus and filterType are the list filter the row was fetched under.
 */
class TicketEntity {
    var rowId: Long = 0
    var ticketNumber: String? = null
    var modifiedTime: String? = null
    var subject: String? = null
    var dueDate: String? = null
    var departmentId: String? = null
    var channel: String? = null
    var threadCount: String? = null
    var priority: String? = null
    var assigneeId: String? = null
    var closedTime: String? = null
    var commentCount: String? = null
    var createdTime: String? = null
    var id: String? = null
    var status: String? = null
    var responseDueDate: String? = null
    var phone: String? = null
    var resolution: String? = null
    var productId: String? = null
    var contactId: String? = null
    var email: String? = null
    var classification: String? = null
    var description: String? = null
    var category: String? = null
    var creatorName: String? = null
    var creatorPhotoURL: String? = null
    var assigneeName: String? = null
    var assigneePhotoURL: String? = null
    var modifiedByUserID: String? = null
    var modifiedByUserName: String? = null
    var modifiedByUserPhotoURL: String? = null
    var isHasBlueprint: Boolean = false
    var layoutId: String? = null
    var filterStatus: String? = null
    var filterType: String? = null
    var attachments: String? = null
    var language: String? = null
    // The list's rows come from the API's Ticket, which names the ticket's account by its "account" object.
    var account: ASAPAccount? = null
    var accountId: String? = null
        get() = field ?: account?.id
}
