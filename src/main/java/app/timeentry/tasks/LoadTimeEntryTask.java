/*
 * Background task that loads one time entry for a session and reports it as a LoadTimeEntryResult.
 * It first marks the session with a flag. It then uses refreshEntry when a refresh is forced and
 * the network is up, otherwise getEntry. The result's flag records which path ran, and errors go
 * to the callback unchanged.
 */
package app.timeentry.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.provider.BackgroundTask;

import com.zoho.support.timeentry.domain.models.TimeEntry;

import network.NetworkUtils;

import timeentry.data.EntryStore;

public class LoadTimeEntryTask extends BackgroundTask {

    private EntryStore entryStore;
    public LoadTimeEntryTask(EntryStore entryStore) {
        this.entryStore = entryStore;
    }

    @Override
    protected void perform(TaskParam taskParam) {
        loadEntry((LoadTimeEntryParams) taskParam);
    }

    protected void loadEntry(LoadTimeEntryParams taskParam) {
        // This mutates the caller's session object before either store call, so the store sees the
        // flag on both paths.
        LoadTimeEntryParams.getSession(taskParam).addFlag(1);
        // Both operands of & are evaluated. Offline, a forced refresh falls back to getEntry.
        if (LoadTimeEntryParams.isForceRefresh(taskParam) & NetworkUtils.isNetworkAvailable()) {
            entryStore.refreshEntry(new NoOpCallback() {
                @Override
                public void onResult(Object timeEntry) {
                    // The store's Object is cast to TimeEntry, and the flag is true on this
                    // refresh path.
                    getCallback().onSuccess(new LoadTimeEntryResult((TimeEntry) timeEntry, true));
                }
                @Override
                public void onError(ErrorResult errorResult) {
                    getCallback().onError(errorResult);
                }
            }, LoadTimeEntryParams.getSession(taskParam));
        } else {
            entryStore.getEntry(new NoOpCallback() {
                @Override
                public void onResult(Object timeEntry) {
                    // The flag is false on this getEntry path.
                    getCallback().onSuccess(new LoadTimeEntryResult((TimeEntry) timeEntry, false));
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    getCallback().onError(errorResult);
                }
            }, LoadTimeEntryParams.getSession(taskParam));
        }
    }

    /**
     * Session plus refresh request, read through package-private static accessors.
     */
    public final static class LoadTimeEntryParams implements TaskParam {
        private final TicketData session;
        private final boolean forceRefresh;

        public LoadTimeEntryParams(TicketData session, boolean forceRefresh) {
            this.session = session;
            this.forceRefresh = forceRefresh;
        }

        static TicketData getSession(LoadTimeEntryParams params) {
            return params.session;
        }

        static boolean isForceRefresh(LoadTimeEntryParams params) {
            return params.forceRefresh;
        }
    }

    /**
     * Result carrying the loaded entry and the path flag.
     */
    public final static class LoadTimeEntryResult implements TaskResult {

        private final TimeEntry entry;

        public TimeEntry getEntry() {
            return entry;
        }

        public boolean isFromCache() {
            return fromCache;
        }

        private boolean fromCache;
        LoadTimeEntryResult(TimeEntry entry, boolean fromCache) {
            this.entry = entry;
            this.fromCache = fromCache;
        }
    }

}
