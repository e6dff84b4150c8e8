/*
 * Maps each ticket hook event constant to its dotted event string, held in the event property.
 */
package com.zoho.desk.marketplace

enum class ZDExtensionWidgetHookEvent(val event: String){
    TICKET_RE_OPEN("ticket.reOpen"),
    TICKET_CLOSE("ticket.close"),
    TICKET_COMMENT("ticket.comment"),
    TICKET_COMMENT_EDIT("ticket.comment.edit"),
    TICKET_REPLY("ticket.reply"),
    TICKET_REPAY_AND_CLOSE("ticket.replyAndClose"),
    TICKET_STATUS("ticket.status")
}
