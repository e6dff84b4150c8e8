package app.ticket.model

import app.base.TicketData

/**
 * A ticket search for the association list (TicketActions.searchTickets): the lookup field
 * (id), the page (from = status, limit = count), the department (createdTime), the view
 * (layoutName), the ticket searched for (modifiedTime), the search text (subject), the form type
 * the suggestions are for and the fields to include.
 */
class TicketSearchRequest(id: Long) : TicketData(id) {
    var fieldIncludes: String = ""
    var formType: String = ""

    val from: Int get() = status
    val limit: Int get() = count
    val departmentId: Long get() = createdTime
    val layoutId: String get() = layoutName.toString()
    val entityId: Long get() = modifiedTime
    val searchString: String? get() = subject
    val suggestionType: String get() = formType
    val fields: String get() = fieldIncludes
}
