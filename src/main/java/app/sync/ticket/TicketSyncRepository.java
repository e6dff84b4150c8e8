package app.sync.ticket;

import com.zoho.support.coroutinebase.domain.model.Module;

/**
 * Suspending ticket sync calls. Each completes with Unit through the given Continuation.
 */
public interface TicketSyncRepository {

    Object syncTickets(String cursor, String orgId, String status, Module filterBy,
                       String sortField, String sortOrder, boolean includeDeleted,
                       String includeParams, String searchQuery, String status2,
                       boolean b, kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);

    Object syncTicketAttachments(String cursor, String orgId, String status, Module filterBy,
                                 boolean includeDeleted,
                                 kotlin.coroutines.Continuation<? super kotlin.Unit> $completion);
}
