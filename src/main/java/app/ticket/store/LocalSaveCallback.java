/*
 * Completes a remote-to-local sync for one ticket. It looks at what the local store returned for
 * the same TicketData: if a stored copy came back, the fetched ticket is written over it;
 * otherwise the fetched ticket is inserted under its own id. It then reloads from the store, so
 * the original callback receives the stored version. The store, the data and that callback all
 * come from the SyncCallback that created it.
 */
package app.ticket.store;

import app.base.ErrorResult;
import app.callbacks2.NoOpCallback;

import com.zoho.support.base.domain.model.ErrorCode;

import tickets.Ticket2;

class LocalSaveCallback extends NoOpCallback {
    final SyncCallback syncCallback;
    final Ticket2 ticket;

    LocalSaveCallback(SyncCallback syncCallback, Ticket2 ticket) {
        this.syncCallback = syncCallback;
        this.ticket = ticket;
    }

    @Override
    public void onResult(Object result) {
        onResult((Ticket2) result);
    }

    /**
     * A failure is reported to the original callback as a database error.
     */
    public void onResult(Ticket2 result) {
        try {
            if (result != null) {
                syncCallback.repository.localStore.transformWrite(ticket, syncCallback.ticketData);
            } else {
                // With no stored copy, the data takes the fetched ticket's id first, so invalidate
                // and transformRead both act on that id.
                syncCallback.ticketData.setId(ticket.getId());
                syncCallback.repository.localStore.invalidate(syncCallback.ticketData);
                syncCallback.repository.localStore.transformRead(ticket, syncCallback.ticketData);
            }
            syncCallback.repository.localStore.loadRecords(syncCallback.callback, syncCallback.ticketData);
        } catch (Exception e) {
            syncCallback.callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
        }
    }

    @Override
    public void onError(ErrorResult errorResult) {
        super.onError(errorResult);
        // A failed local lookup takes the same insert path. Exceptions here are dropped and the
        // caller gets no answer.
        try {
            syncCallback.ticketData.setId(ticket.getId());
            syncCallback.repository.localStore.invalidate(syncCallback.ticketData);
            syncCallback.repository.localStore.transformRead(ticket, syncCallback.ticketData);
            syncCallback.repository.localStore.loadRecords(syncCallback.callback, syncCallback.ticketData);
        } catch (Exception ignored) {
        }
    }
}
