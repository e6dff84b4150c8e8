package historyui

/**
 * The ticket that a history entry refers to: ticketId is the shown ticket number (e.g. "#1024"),
 * moduleId the ticket's record id that a lookup opens, and the subject.
 */
data class FieldValue(val ticketId: String, val moduleId: String, val subject: String)
