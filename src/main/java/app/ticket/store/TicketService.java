package app.ticket.store;

import app.data3.DocumentRepository;

import model.ContactData;

import kotlin.coroutines.Continuation;

/**
 * Kotlin suspend functions as seen from Java. Each takes a Continuation and returns Object, which
 * is the result or the suspension marker.
 */
public interface TicketService extends DocumentRepository {

    Object fetchTicketPage(long id, long offset, String filter, int limit, int page, Continuation cont);

    Object fetchTicket(long id, Continuation cont);

    Object deleteTicket(long id, Continuation cont);

    Object fetchAttachments(long id, Continuation cont);

    Object createTicketRemote(ContactData agent, Continuation cont);

    Object fetchComments(long id, Continuation cont);

}
