package app.ticket.store

import com.zoho.support.tickets.domain.model.TicketTemplateDetails
import com.zoho.support.tickets.domain.model.TicketTemplates

/**
 * The ticket template tables (TicketTemplate and TicketTemplateDetails; Room DAO, written out in
 * TicketTemplateDao).
 */
interface TicketService {

    /** A page of a layout's templates whose name matches the LIKE pattern text. */
    suspend fun fetchTicketPage(portalId: Long, layoutId: Long, text: String, limit: Int, offset: Int): List<TicketTemplates>

    /** The details row of a template, or null. */
    suspend fun fetchTicket(ticketTemplateId: Long): TicketTemplateDetails?

    suspend fun saveAll(list: Iterable<TicketTemplates>)

    /** Deletes every template of the layout. */
    suspend fun deleteTicket(layoutId: Long)

    /** Deletes the details rows of the template. */
    suspend fun fetchAttachments(ticketTemplateId: Long)

    /** Writes (or replaces) a details row. */
    suspend fun createTicketRemote(response: TicketTemplateDetails)

    /** The template row, or null. */
    suspend fun fetchComments(ticketTemplateId: Long): TicketTemplates?

    /** Removes the template row whose portal, template and layout ids match. */
    suspend fun insertTemplate(ticketTemplate: TicketTemplates)
}
