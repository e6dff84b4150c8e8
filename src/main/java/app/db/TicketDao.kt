/*
 * Declares the ticket store over DocumentRepository of MailReplyAddress. The suspending calls look
 * up, delete or update tickets by id, and queryTickets returns a raw Cursor for a selection and
 * sort.
 */
package app.db

import android.database.Cursor

import app.data3.DocumentRepository

/**
 * Ticket storage operations, all but queryTickets suspend functions.
 */
interface TicketDao : DocumentRepository<MailReplyAddress> {

    suspend fun loadTicketById(id: Long): List<MailReplyAddress>

    suspend fun deleteTicketById(id: Long)

    suspend fun updateTicketDetails(id: Long, subject: String, description: String): MailReplyAddress?

    suspend fun updateTicketField(id: Long, field: String)

    suspend fun updateTicketSlot(ticketId: Long, slotId: String): List<MailReplyAddress>

    /**
     * Not suspending, so the caller's thread waits until the Cursor comes back.
     */
    fun queryTickets(selection: String, selectionArgs: List<String>, sortOrder: String, listOrderBy: String): Cursor

}
