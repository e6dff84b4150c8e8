package com.zoho.desk.asap.asap_tickets.entities

import com.zoho.desk.asap.api.response.ASAPUser

/** A ticket's comment, as the API gives it and the local store keeps it. */
class TicketCommentEntity : TicketConversation2() {
    var commenterId: String? = null
    var commentedTime: String? = null
    var modifiedTime: String? = null
    var commenter: ASAPUser? = null
    var commenterName: String? = null
    var commenterPhotoURL: String? = null
}
