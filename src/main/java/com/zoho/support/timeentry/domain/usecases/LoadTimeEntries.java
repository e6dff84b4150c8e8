/*
 * Loads the time entries for a filter and passes the list or the error to the use case callback.
 * It either fetches fresh data through the repository or reads the items the repository already
 * holds. The isFinalResponse flag on the response tells the caller which of the two paths produced
 * the list.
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
import java.util.List;

import org.json.JSONException;

public class LoadTimeEntries extends UseCase<LoadTimeEntries.RequestValues, LoadTimeEntries.ResponseValues> {

    private TimeEntryRepository mRepository;

    public LoadTimeEntries(TimeEntryRepository mRepository) {
        this.mRepository = mRepository;
    }

    @Override
    protected void executeUseCase(RequestValues values) throws IOException, JSONException {

        // A refresh happens only when one is requested and a data network is available, and
        // because a single & is used both checks run every time. In every other case, including a
        // refresh requested while offline, items are read with getItems.
        if(values.shouldRefresh & OfflineActionUtil.isDataNetworkAvailable()){
            mRepository.refreshItems(new SimpleDataLoaderCallback<List<TimeEntry>>() {

                @Override
                public void onCompletion(List<TimeEntry> responseValues) {
                    // Lists from a refresh are flagged as final.
                    getUseCaseCallback().onSuccess(new ResponseValues(responseValues, true));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    getUseCaseCallback().onError(errorResponse);
                }
            }, values.filter);

        } else {

            mRepository.getItems(new SimpleDataLoaderCallback<List<TimeEntry>>() {

                @Override
                public void onCompletion(List<TimeEntry> responseValues) {
                    // Lists read through getItems are flagged as not final, so a caller can tell
                    // them apart from refreshed ones.
                    getUseCaseCallback().onSuccess(new ResponseValues(responseValues, false));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    getUseCaseCallback().onError(errorResponse);
                }
            }, values.filter);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TimeEntry> filter;
        private boolean shouldRefresh;

        public RequestValues(BaseFilter<TimeEntry> filter, boolean shouldRefresh) {
            this.filter = filter;
            this.shouldRefresh = shouldRefresh;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final List<TimeEntry> timeEntries;
        private final boolean isFinalResponse;

        ResponseValues(List<TimeEntry> timeEntries, boolean isFinalResponse) {
            this.timeEntries = timeEntries;
            this.isFinalResponse = isFinalResponse;
        }

        public boolean isFinalResponse() {
            return isFinalResponse;
        }

        public List<TimeEntry> getTimeEntries() {
            return timeEntries;
        }
    }
}
