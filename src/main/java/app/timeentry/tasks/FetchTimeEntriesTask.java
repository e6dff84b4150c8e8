/*
 * Background task that gets the time-entry list for a session and hands it to the task callback.
 * The params choose the path. A forced refresh with a network goes through refreshEntries;
 * otherwise getEntries is used. Both paths wrap the list in a FetchTimeEntriesResult whose flag
 * records which path ran, and both forward errors unchanged.
 */
package app.timeentry.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.provider.BackgroundTask;

import java.util.List;

import network.NetworkUtils;

import timeentry.data.EntryStore;

public class FetchTimeEntriesTask extends BackgroundTask {

    private EntryStore entryStore;
    public FetchTimeEntriesTask(EntryStore entryStore) {
        this.entryStore = entryStore;
    }

    @Override
    protected void perform(TaskParam taskParam) {
        fetchEntries((FetchTimeEntriesParams) taskParam);
    }

    protected void fetchEntries(FetchTimeEntriesParams taskParam) {

        // The non-short-circuit & still calls isNetworkAvailable when forceRefresh is false. The
        // remote path runs only when both are true, so a forced refresh while offline falls back
        // to getEntries.
        if (FetchTimeEntriesParams.isForceRefresh(taskParam) & NetworkUtils.isNetworkAvailable()) {
            entryStore.refreshEntries(new NoOpCallback() {
                @Override
                public void onResult(Object entries) {
                    // The Object from the store is cast to List, and the flag is true on this
                    // refresh path.
                    getCallback().onSuccess(new FetchTimeEntriesResult((List) entries, true));
                }
                @Override
                public void onError(ErrorResult errorResult) {
                    getCallback().onError(errorResult);
                }
            }, FetchTimeEntriesParams.getSession(taskParam));
        } else {
            entryStore.getEntries(new NoOpCallback() {
                @Override
                public void onResult(Object entries) {
                    // The flag is false on this getEntries path.
                    getCallback().onSuccess(new FetchTimeEntriesResult((List) entries, false));
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    getCallback().onError(errorResult);
                }
            }, FetchTimeEntriesParams.getSession(taskParam));
        }
    }

    /**
     * Session plus refresh request. These are read only through the package-private static
     * accessors.
     */
    public static final class FetchTimeEntriesParams implements TaskParam {
        private final TicketData session;

        public FetchTimeEntriesParams(TicketData session, boolean forceRefresh) {
            this.session = session;
            this.forceRefresh = forceRefresh;
        }

        private boolean forceRefresh;

        static TicketData getSession(FetchTimeEntriesParams params) {
            return params.session;
        }

        static boolean isForceRefresh(FetchTimeEntriesParams params) {
            return params.forceRefresh;
        }
    }

    /**
     * Result carrying the entry list and the path flag set by fetchEntries.
     */
    public static final class FetchTimeEntriesResult implements TaskResult {
        private final List entries;

        public boolean isFromCache() {
            return fromCache;
        }

        private final boolean fromCache;

        FetchTimeEntriesResult(List entries, boolean fromCache) {
            this.entries = entries;
            this.fromCache = fromCache;
        }

        public List getEntries() {
            return entries;
        }
    }
}
