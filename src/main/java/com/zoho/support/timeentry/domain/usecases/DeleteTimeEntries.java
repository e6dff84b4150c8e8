/*
 * Deletes the time entries matched by a filter through the repository, deletes their stored
 * summary too when asked, and then reports success with no payload.
 */
package com.zoho.support.timeentry.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.models.TimeEntry;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DeleteTimeEntries extends UseCase<DeleteTimeEntries.RequestValues, DeleteTimeEntries.ResponseValues> {

    private TimeEntryRepository mRepository;

    public DeleteTimeEntries(TimeEntryRepository mRepository) {
        this.mRepository = mRepository;
    }

    @Override
    protected void executeUseCase(RequestValues values) throws IOException, JSONException {
        // Errors here propagate out of executeUseCase, so neither the summary delete nor onSuccess
        // runs.
        mRepository.deleteItems(values.filter);

        if(values.deleteSummary){
            // A failed summary delete is only printed, so the deletion of the entries is still
            // reported as a success.
            try {
                mRepository.deleteTimeEntrySummary(values.filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Success carries null rather than a ResponseValues, so callers must not read entries from
        // it.
        getUseCaseCallback().onSuccess(null);

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TimeEntry> filter;
        private final boolean deleteSummary;

        public RequestValues(BaseFilter<TimeEntry> filter, boolean deleteSummary) {
            this.filter = filter;
            this.deleteSummary = deleteSummary;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final List<TimeEntry> timeEntries;


        ResponseValues(List<TimeEntry> timeEntries) {
            this.timeEntries = timeEntries;
        }

        public List<TimeEntry> getTimeEntries() {
            return timeEntries;
        }
    }
}
