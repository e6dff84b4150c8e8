package com.zoho.desk.asap.asap_tickets.entities

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.response.ASAPAttachment

/**
 * What a ticket's threads and comments share, as the conversation list holds them: type tells
 * which one it is ("thread" or "comment").
 */
open class TicketConversation2 {
    var rowId: Long = 0
    var id: String = ""
    var ticketId: String? = null
    var type: String? = null
    var content: String? = null
    var direction: String? = null
    var attachments: ArrayList<ASAPAttachment>? = null

    /** The attachments as the local store's text column holds them (JSON). */
    var attachmentsString: String?
        get() = attachments?.let { Gson().toJson(it) }
        set(value) {
            attachments = value?.let { Gson().fromJson(it, object : TypeToken<ArrayList<ASAPAttachment>>() {}.type) }
        }
}
