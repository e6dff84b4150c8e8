/*
 * Loads one time entry for the filter and passes it to the use-case callback wrapped in
 * ResponseValues. It either refreshes the entry through the repository or reads it with getItem.
 * The caller asks for a refresh through RequestValues, but the refresh path runs only while a data
 * network is available; otherwise the getItem path runs. ResponseValues records which path
 * produced the entry, so the caller can tell a final result from an interim one.
 */
package com.zoho.support.timeentry.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.progress.SimpleDataLoaderCallback;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.io.IOException;

import org.json.JSONException;

public class LoadTimeEntry extends UseCase<LoadTimeEntry.RequestValues, LoadTimeEntry.ResponseValues> {

    private TimeEntryRepository repository;

    public LoadTimeEntry(TimeEntryRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(LoadTimeEntry.RequestValues requestValues) throws IOException, JSONException {
        // The flag is added to the caller's own filter object before either branch runs, so both
        // repository calls receive it and it stays on the filter afterwards.
        requestValues.filter.addFlags(1);

        // Both conditions must hold: with shouldRefresh true but no network, the getItem branch
        // runs and its response is marked not final.
        if (requestValues.shouldRefresh & OfflineActionUtil.isDataNetworkAvailable()) {
            repository.refreshItem(new SimpleDataLoaderCallback<TimeEntry>() {
                @Override
                public void onCompletion(TimeEntry item) {
                    // Only this refresh path builds a response marked final, and
                    // TimeEntryFormPresenter hides its progress indicator only for such responses.
                    getUseCaseCallback().onSuccess(new ResponseValues(item, true));
                }

                @Override
                public void onError(ErrorResponse response) {
                    getUseCaseCallback().onError(response);
                }
            }, requestValues.filter);
        } else {
            repository.getItem(new SimpleDataLoaderCallback<TimeEntry>() {
                @Override
                public void onCompletion(TimeEntry item) {
                    // The getItem result is reported as not final, so a caller waiting for a
                    // refreshed entry keeps waiting after showing this one.
                    getUseCaseCallback().onSuccess(new ResponseValues(item, false));
                }

                @Override
                public void onError(ErrorResponse response) {
                    getUseCaseCallback().onError(response);
                }
            }, requestValues.filter);
        }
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
    }

    public static final class ResponseValues implements UseCase.ResponseValues {
        private final TimeEntry timeEntry;
        private boolean isFinalResponse;

        ResponseValues(TimeEntry item, boolean isFinalResponse) {
            this.timeEntry = item;
            this.isFinalResponse = isFinalResponse;
        }

        public TimeEntry getTimeEntry() {
            return timeEntry;
        }

        public boolean isFinalResponse() {
            return isFinalResponse;
        }
    }
}
