/*
 * Maps each widget event constant to its event string in eventName. The strings are kept as
 * written, mixing separators and case (ticket_Shift beside ticket_dueDate.changed), so comparisons
 * must match exactly.
 */
package com.zoho.desk.marketplace

enum class ZDExtensionWidgetEvent(val eventName: String) {
    TICKET_COMMENT_ADD("ticket_comment.add"),
    TICKET_SHIFT("ticket_Shift"),
    TICKET_DUE_DATE_CHANGED("ticket_dueDate.changed"),
    TICKET_PRIORITY_CHANGED("ticket_priority.changed"),
    TICKET_CLASSIFICATION_CHANGED("ticket_classification.changed"),
    TICKET_PRODUCT_NAME_CHANGED("ticket_productName.changed"),
    TICKET_PHONE_CHANGED("ticket_phone.changed"),
    TICKET_STATUS_CHANGED("ticket_status.changed"),
    TICKET_IS_SPAM_CHANGED("ticket_isSpam.changed");

}
