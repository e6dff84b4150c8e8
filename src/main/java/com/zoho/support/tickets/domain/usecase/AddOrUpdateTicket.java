/*
 * Use case that saves one ticket through the repository, calling updateItem or addItem depending
 * on the request's isUpdate flag. It then reports success with no response values. An IOException
 * or JSONException from the repository leaves executeUseCase before the callback is reached.
 */
package com.zoho.support.tickets.domain.usecase;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.tickets.data.TicketRepository;
import com.zoho.support.tickets.domain.model.TicketModel;

import java.io.IOException;

import org.json.JSONException;

public class AddOrUpdateTicket extends UseCase<AddOrUpdateTicket.RequestValues, AddOrUpdateTicket.ResponseValues> {

    private final TicketRepository repository;


    public AddOrUpdateTicket(TicketRepository repository) {
        this.repository= repository;
    }

    @Override
    protected void executeUseCase(AddOrUpdateTicket.RequestValues requestValues) throws IOException, JSONException {

        // When isUpdate is true the ticket goes to updateItem, and when it is false it goes to
        // addItem, with the same filter in both cases.
        if (requestValues.isUpdate) {
            this.repository.updateItem(requestValues.ticket, requestValues.filter);
        } else {
            this.repository.addItem(requestValues.ticket, requestValues.filter);
        }
        // onSuccess always receives null here, so callbacks must not expect a ResponseValues
        // instance from this use case.
        getUseCaseCallback().onSuccess(null);
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TicketModel> filter;

        private final TicketModel ticket;

        public final boolean isUpdate;

        /**
         * The filter and ticket are held as given and passed unchanged to the repository call.
         */
        public RequestValues(BaseFilter<TicketModel> filter, TicketModel ticket, boolean isUpdate) {
            this.filter = filter;
            this.ticket = ticket;
            this.isUpdate = isUpdate;
        }

        public TicketModel getTicket() {
            return ticket;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues  {

        private final TicketModel ticket;


        /**
         * The constructor is package-private, so only classes in this package can create a
         * ResponseValues.
         */
        ResponseValues(TicketModel ticket) {
            this.ticket=ticket;
        }

    }
}
