package com.zoho.desk.asap.asap_tickets.entities

import com.zoho.desk.asap.api.response.ASAPUser

/** A ticket's thread (a reply or a draft), as the API gives it and the local store keeps it. */
class TicketThreadEntity : TicketConversation2() {
    var summary: String? = null
    var isDraft: Boolean = false
    var createdTime: String? = null
    var responderId: String? = null
    var channel: String? = null
    var fromEmail: String? = null
    var hasAttach: Boolean = false
    /** Whether the conversation list shows the thread expanded (its content). */
    var isShowing: Boolean = false

    /** hasAttach as the local store's integer column holds it. */
    var hasAttachVal: Int
        get() = if (hasAttach) 1 else 0
        set(value) { hasAttach = value != 0 }
    var responder: ASAPUser? = null
    var responderName: String? = null
    var responderURL: String? = null
}
