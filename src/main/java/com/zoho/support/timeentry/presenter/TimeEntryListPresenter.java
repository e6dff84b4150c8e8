/*
 * Presents the time entry list. It loads entries and their summary through LoadTimeEntries and
 * LoadTimeEntriesSummary, deletes selected entries through DeleteTimeEntries, and reports results
 * to a TimeEntryListView. All requests share the single mFilter, which must be set with setFilter
 * before start, refresh or delete, since each of those paths reads or changes it. Starting runs a
 * non-refresh load and then, when a data network exists, a refresh load. The view's empty state
 * and progress change only once a response is final or the device is offline.
 */
package com.zoho.support.timeentry.presenter;

import com.zoho.support.R;
import com.zoho.support.base.BaseView;
import com.zoho.support.base.ListViewContract;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.usecases.DeleteTimeEntries;
import com.zoho.support.timeentry.domain.usecases.LoadTimeEntries;
import com.zoho.support.timeentry.domain.usecases.LoadTimeEntriesSummary;
import com.zoho.support.timeentry.view.TimeEntryListView;
import com.zoho.support.util.Utilities;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.List;

public class TimeEntryListPresenter implements ListViewContract.Presenter<BaseFilter<TimeEntry>> {

    private final LoadTimeEntries loadTimeEntries;
    private final DeleteTimeEntries deleteTimeEntries;
    private BaseFilter<TimeEntry> mFilter;
    private LoadTimeEntriesSummary loadTimeEntriesSummary;
    private TimeEntryListView view;
    private UseCaseHandler mUCHandler;


    public TimeEntryListPresenter(TimeEntryListView view, LoadTimeEntries loadTimeEntries, DeleteTimeEntries deleteTimeEntries, LoadTimeEntriesSummary loadTimeEntriesSummary, UseCaseHandler mUCHandler) {
        this.loadTimeEntriesSummary = loadTimeEntriesSummary;
        // The presenter registers itself with the view before any load, so view callbacks can
        // reach it.
        view.setPresenter(this);
        this.view = view;
        this.loadTimeEntries = loadTimeEntries;

        this.deleteTimeEntries = deleteTimeEntries;
        this.mUCHandler = mUCHandler;
    }

    @Override
    public void start() {

        // The non-refresh load always runs first; the refresh load and progress follow only with a
        // network, and otherwise a no-network toast is shown.
        loadItems(false, true);
        if (OfflineActionUtil.isDataNetworkAvailable()) {
            loadItems(true, true);
            view.showProgress(true, true);
        } else {
            Utilities.INSTANCE.toast(R.string.common_unable_to_sync_no_network);
        }
    }

    @Override
    public void refresh() {
        if (OfflineActionUtil.isDataNetworkAvailable()) {
            loadItems(true, true);
            view.showProgress(true, false);
        } else {
            Utilities.INSTANCE.toast(R.string.common_unable_to_sync_no_network);
            // Offline, the progress indicator is turned off at once since no load runs.
            view.showProgress(false, false);
        }
    }

    @Override
    public <T extends BaseView> void updateView(T view) {
        // Replaces the view used by every callback, so responses that arrive later go to the new
        // view.
        this.view = (TimeEntryListView) view;
        view.setPresenter(this);
    }

    @Override
    public BaseFilter<TimeEntry> getFilter() {
        return mFilter;
    }

    @Override
    public void setFilter(BaseFilter<TimeEntry> filter) {
        mFilter = filter;
    }

    public void deleteTimeEntries(final List<TimeEntry> items) {
        // The selected ids are written onto the shared filter itself, so they stay on mFilter
        // after this call.
        mFilter.setIds(Utilities.INSTANCE.convertToStringList(items));
        DeleteTimeEntries.RequestValues requestValues = new DeleteTimeEntries.RequestValues(mFilter, false);

        mUCHandler.execute(deleteTimeEntries, requestValues, new UseCase.UseCaseCallback<DeleteTimeEntries.ResponseValues>
                () {
            @Override
            public void onSuccess(DeleteTimeEntries.ResponseValues response) {
                // The view callback is picked by count: deleting three entries calls
                // onItemsDeleted, deleting one calls onItemDeleted; the summary is then reloaded
                // with a refresh.
                if (items.size() > 1) {
                    view.onItemsDeleted(null, false);
                } else {
                    view.onItemDeleted(null, false);
                }
                loadSummary(true);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A permission error gets its own toast and any other error gets the generic
                // delete-failure toast; in both cases the list is reloaded with a refresh and
                // progress is shown.
                if (errorResponse.errorCode.equals(ErrorCode.PERMISSION_DENIED)) {
                    Utilities.INSTANCE.toast(R.string.common_unauthorised);
                } else {
                    Utilities.INSTANCE.toast(R.string.common_error_while_deleting_timeentry);
                }
                loadItems(true, true);
                view.showProgress(true, true);
            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    public void loadSummary(boolean shouldRefresh) {

        LoadTimeEntriesSummary.RequestValues requestValues = new LoadTimeEntriesSummary.RequestValues(mFilter, shouldRefresh);
        mUCHandler.execute(loadTimeEntriesSummary, requestValues, new UseCase.UseCaseCallback<LoadTimeEntriesSummary.ResponseValues>() {
            @Override
            public void onSuccess(LoadTimeEntriesSummary.ResponseValues item) {
                view.onSummaryLoaded(item.getSummary());
            }

            @Override
            public void onError(ErrorResponse response) {

            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    @Override
    public void loadMoreItems(int totalItemsCount) {

    }

    @Override
    public void loadItems(boolean shouldRefresh, boolean shouldLoadMore) {

        LoadTimeEntries.RequestValues requestValues = new LoadTimeEntries.RequestValues(mFilter, shouldRefresh);
        mUCHandler.execute(loadTimeEntries, requestValues, new UseCase.UseCaseCallback<LoadTimeEntries.ResponseValues>() {
            @Override
            public void onSuccess(LoadTimeEntries.ResponseValues item) {
                // An empty, non-final result while online is ignored, so the empty view does not
                // flash before the refreshed result arrives.
                if (item.getTimeEntries().isEmpty()) {
                    if (item.isFinalResponse() || !OfflineActionUtil.isDataNetworkAvailable()) {
                        view.showEmptyView();
                    }
                } else {
                    view.hideEmptyView();
                    view.onItemsLoaded(item.getTimeEntries());
                }
                // Progress stops on the final response, or on any response while offline.
                // Otherwise an entry stored on the filter as its BaseBO is opened once through
                // onItemClick and then cleared, so later responses do not open it again.
                if (item.isFinalResponse() || !OfflineActionUtil.isDataNetworkAvailable()) {
                    view.showProgress(false, false);
                } else  {
                    if (mFilter.getBaseBO() != null) {
                        view.onItemClick((TimeEntry) mFilter.getBaseBO());
                        mFilter.setBaseBO(null);
                    }
                }
            }

            @Override
            public void onError(ErrorResponse response) {
                view.onErrorOccurred(response);
                view.showProgress(false, false);
                if (response.errorCode == ErrorCode.PERMISSION_DENIED) {
                    // On a permission error the delete use case runs on the same filter with its
                    // flag set to true, and its outcome is ignored.
                    DeleteTimeEntries.RequestValues requestValues1 = new DeleteTimeEntries.RequestValues(mFilter, true);
                    mUCHandler.execute(deleteTimeEntries, requestValues1, new UseCase.UseCaseCallback<DeleteTimeEntries.ResponseValues>
                            () {
                        @Override
                        public void onSuccess(DeleteTimeEntries.ResponseValues response) {

                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {

                        }

                        @Override
                        public void publishProgress(int progress) {

                        }
                    });
                }


            }

            @Override
            public void publishProgress(int progress) {

            }
        });
        // Each list load also starts a summary load with the same refresh choice, so start issues
        // two summary loads when online.
        loadSummary(shouldRefresh);
    }


}
