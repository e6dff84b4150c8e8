/*
 * Fetches the time entries summary for a filter from the repository, optionally forcing a refresh,
 * and reports the result through the use case callback.
 */
package com.zoho.support.timeentry.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;

import java.io.IOException;

import org.json.JSONException;

public class LoadTimeEntriesSummary extends UseCase<LoadTimeEntriesSummary.RequestValues, LoadTimeEntriesSummary.ResponseValues> {

    private TimeEntryRepository mRepository;

    public LoadTimeEntriesSummary(TimeEntryRepository mRepository) {
        this.mRepository = mRepository;
    }

    @Override
    protected void executeUseCase(RequestValues values) throws IOException, JSONException {

        // The repository gets the refresh flag and can return null. IOException and JSONException
        // from this call propagate out of executeUseCase.
        TimeEntriesSummary timeEntriesSummary = mRepository.getTimeEntrySummary(values.filter, values.shouldRefresh);
        // A null summary counts as an error only when a refresh was requested. Without a refresh,
        // neither onSuccess nor onError is called, so the caller gets no callback at all.
        if(timeEntriesSummary != null)
            getUseCaseCallback().onSuccess(new ResponseValues(timeEntriesSummary));
        else if(values.shouldRefresh)
            getUseCaseCallback().onError(new ErrorResponse(ErrorCode.UNKNOWN_ERROR));
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TimeEntry> filter;
        private final boolean shouldRefresh;

        public RequestValues(BaseFilter<TimeEntry> filter, boolean shouldRefresh) {
            this.filter = filter;
            this.shouldRefresh = shouldRefresh;
        }

        public BaseFilter<TimeEntry> getFilter() {
            return filter;
        }

        public boolean isShouldRefresh() {
            return shouldRefresh;
        }
    }


    public static final class ResponseValues implements UseCase.ResponseValues {

        private TimeEntriesSummary summary;

        public ResponseValues(TimeEntriesSummary summary) {
            this.summary = summary;
        }

        public TimeEntriesSummary getSummary() {
            return summary;
        }
    }
}
