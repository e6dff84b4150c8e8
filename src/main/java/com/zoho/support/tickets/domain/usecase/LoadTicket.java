/*
 * Use case that loads one ticket through the repository's callback-based getItem and relays the
 * outcome to its own use-case callback. A loaded model is wrapped in ResponseValues, and an
 * ErrorResponse is passed on unchanged. The filter is changed in place before the request, so the
 * caller's filter object loses whatever flags it carried before.
 */
package com.zoho.support.tickets.domain.usecase;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.tickets.data.TicketRepository;
import com.zoho.support.tickets.domain.model.TicketModel;

public class LoadTicket extends UseCase<LoadTicket.RequestValues, LoadTicket.ResponseValues> {

    private TicketRepository repository;

    public LoadTicket(TicketRepository repository) {
        this.repository = repository;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        // Clearing first leaves 1 as the only flag, whatever flags the filter held before.
        requestValues.filter.clearFlags();
        requestValues.filter.addFlags(1);

        // The repository answers through this callback, which may run after executeUseCase has
        // returned. LoadTicket.this fetches the use-case callback at the moment the repository
        // answers.
        repository.getItem(new SimpleDataLoaderCallback<TicketModel>() {
            @Override
            public void onCompletion(TicketModel model) {
                // The model is wrapped as given, with no null check.
                LoadTicket.this.getUseCaseCallback().onSuccess(new LoadTicket.ResponseValues(model));
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Errors go to the use-case callback unchanged.
                LoadTicket.this.getUseCaseCallback().onError(errorResponse);
            }
        }, requestValues.filter);
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TicketModel> filter;

        public RequestValues(BaseFilter<TicketModel> filter) {
            this.filter = filter;
        }

        public BaseFilter<TicketModel> getFilter() {
            return filter;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final TicketModel ticketsModel;

        ResponseValues(TicketModel ticketsModel) {
            this.ticketsModel = ticketsModel;
        }

        /**
         * Returns the model the repository passed to onCompletion, which may be null.
         */
        public TicketModel getATicket() {
            return ticketsModel;
        }
    }
}
