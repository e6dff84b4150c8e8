/*
 * First step of syncFromRemote: receives the ticket fetched from the remote source and asks the
 * local store for its stored copy, handing that answer to a LocalSaveCallback. LocalSaveCallback
 * reads this class's three fields directly.
 */
package app.ticket.store;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;

import com.zoho.support.base.domain.model.ErrorCode;

import tickets.Ticket2;

class SyncCallback extends NoOpCallback {
    final TicketData ticketData;
    final TicketRepository repository;
    final ResultCallback callback;

    SyncCallback(TicketRepository repository,
                 TicketData ticketData,
                 ResultCallback callback) {
        this.repository = repository;
        this.ticketData = ticketData;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        onRemoteResult((Ticket2) result);
    }

    public void onRemoteResult(Ticket2 ticket) {
        try {
            // Only exceptions thrown while starting the local lookup land here. onError is not
            // overridden, so remote failures get NoOpCallback's handling.
            repository.localStore.loadRecords(new LocalSaveCallback(this,ticket), ticketData);
        } catch (Exception e) {
            callback.onError(new ErrorResult(ErrorCode.UNSUCCESSFUL_DB_ACTION));
        }
    }
}
