/*
 * Fetches one ticket, or one thread of a ticket, each into a LiveData made for that call. The
 * ticket request goes through ZDPortalTicketsAPI with a TicketDetailsCallback built from the
 * repository and two lambdas, and the result is converted with the repository's Gson. The thread
 * request goes through the repository and is wrapped with either the thread or the exception. The
 * repository field must be set before either call.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsCallback;
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import kotlin.Unit;

/** One ticket (a failed fetch hands null on) or one thread of it, fetched by id. */
public class TicketViewModel extends ViewModel {

    public TicketsRepository repository;

    public LiveData<TicketEntity> getTicketDetails(String ticketId) {
        final MutableLiveData<TicketEntity> ticket = new MutableLiveData<>();
        ZDPortalTicketsAPI.getTicketDetails(new TicketDetailsCallback(repository, details -> {
            // The repository's Gson serialises the answer and parses it back as a TicketEntity,
            // mapping fields by name.
            ticket.postValue(repository.getGson().fromJson(repository.getGson().toJson(details), TicketEntity.class));
            return Unit.INSTANCE;
        }, exception -> {
            // Only null reaches the observer on failure, so the exception is not passed on.
            ticket.postValue(null);
            return Unit.INSTANCE;
        }), ticketId, null);
        return ticket;
    }

    public LiveData<DeskModelWrapper<TicketThreadEntity>> getThreadDetails(String ticketId, String threadId) {
        final MutableLiveData<DeskModelWrapper<TicketThreadEntity>> thread = new MutableLiveData<>();
        final DeskModelWrapper<TicketThreadEntity> wrapper = new DeskModelWrapper<>();
        // Unlike the ticket call, failure here keeps the exception on the wrapper for the
        // observer.
        repository.fetchThreadDetails(ticketId, threadId, details -> {
            wrapper.setData(details);
            thread.postValue(wrapper);
            return Unit.INSTANCE;
        }, exception -> {
            wrapper.setException(exception);
            thread.postValue(wrapper);
            return Unit.INSTANCE;
        });
        return thread;
    }
}
