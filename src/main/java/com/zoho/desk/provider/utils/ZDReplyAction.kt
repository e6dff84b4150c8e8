/*
 * Reply actions, each paired with the type string that identifies it.
 */
package com.zoho.desk.provider.utils

internal enum class ZDReplyAction(val type: String) {
    EDIT_DRAFT("editDraft"),TICKET_REPLY("TICKET_REPLY"), TICKET_REPLY_ALL("TICKET_REPLY_ALL"), TICKET_FORWARD("TICKET_FORWARD"), POST_REPLY("POST_REPLY")
}
