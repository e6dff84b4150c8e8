/*
 * Saves one lookup record through LookupRepository, updating an existing record or adding a new
 * one depending on the request flag. executeUseCase calls the repository synchronously and reports
 * the returned model through the use-case callback. IOException and JSONException from the
 * repository are declared and propagate out of executeUseCase rather than being passed to onError
 * here.
 */
package com.zoho.support.lookup.domain.usecase;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.lookup.data.LookupRepository;
import com.zoho.support.lookup.domain.model.LookupModel;

import java.io.IOException;

import org.json.JSONException;

public class AddOrUpdateLookup extends UseCase<AddOrUpdateLookup.RequestValues, AddOrUpdateLookup.ResponseValues> {

    private final LookupRepository repository;

    public AddOrUpdateLookup(LookupRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) throws IOException, JSONException {
        LookupModel lookupModel;
        // isUpdate alone picks updateItem over addItem; the same model is passed unchanged to
        // either.
        if (values.isUpdate) {
            lookupModel = repository.updateItem(values.ticket, values.filter);
        } else {
            lookupModel = repository.addItem(values.ticket, values.filter);
        }
        ResponseValues response = new ResponseValues(lookupModel);
        getUseCaseCallback().onSuccess(response);
    }

    public final static class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<LookupModel> filter;

        private final LookupModel ticket;

        /**
         * Public so callbacks can read back which path ran, as the form presenter does when
         * reporting success or failure.
         */
        public final boolean isUpdate;

        public RequestValues(BaseFilter<LookupModel> filter, LookupModel ticket, boolean isUpdate) {
            this.filter = filter;
            this.ticket = ticket;
            this.isUpdate = isUpdate;
        }


        public LookupModel getTicket() {
            return ticket;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final LookupModel lookupModel;

        ResponseValues(LookupModel lookupModel) {
            this.lookupModel = lookupModel;
        }

        public LookupModel getLookup() {
            return lookupModel;
        }
    }
}
