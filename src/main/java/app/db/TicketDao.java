package app.db;

import android.database.Cursor;

import app.data3.DocumentRepository;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Ticket storage operations; methods taking a Continuation and returning Object are Kotlin suspend
 * functions as seen from Java.
 */
public interface TicketDao extends DocumentRepository {

    Object loadTicketById(long id, Continuation $completion);

    Object deleteTicketById(long id, Continuation $completion);

    Object updateTicketDetails(long id, String subject, String description, Continuation $completion);

    Object updateTicketField(long id, String field, Continuation $completion);

    Object updateTicketSlot(long ticketId, String slotId, Continuation $completion);

    Cursor queryTickets(String selection, List selectionArgs, String sortOrder, String listOrderBy);

}
