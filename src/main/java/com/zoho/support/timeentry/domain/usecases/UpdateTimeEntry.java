/*
 * Defines the request and response shapes for updating time entries, holding the repository given
 * at construction. A request carries a BaseFilter of TimeEntry, and a response carries a list of
 * TimeEntry objects.
 */
package com.zoho.support.timeentry.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.models.TimeEntry;

import java.util.List;

public class UpdateTimeEntry extends UseCase<UpdateTimeEntry.RequestValues, UpdateTimeEntry.ResponseValues> {
    private TimeEntryRepository mRepository;

    public UpdateTimeEntry(TimeEntryRepository repository) {
        mRepository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {


    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final BaseFilter<TimeEntry> filter;

        public RequestValues(BaseFilter<TimeEntry> filter) {
            this.filter = filter;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        /**
         * The constructor is package-private, so only code in this package builds these responses.
         */
        private final List<TimeEntry> timeEntries;

        ResponseValues(List<TimeEntry> items) {
            this.timeEntries = items;
        }
    }
}
