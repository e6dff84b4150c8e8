/*
 * Background task that deletes the time entry identified by a session through EntryStore. When the
 * params ask for it, the task then syncs entries. It finally reports success with no payload.
 */
package app.timeentry.tasks;

import app.base.TicketData;
import app.provider.BackgroundTask;

import timeentry.data.EntryStore;

public class DeleteTimeEntryTask extends BackgroundTask {

    private EntryStore entryStore;
    public DeleteTimeEntryTask(EntryStore entryStore) {
        this.entryStore = entryStore;
    }

    @Override
    protected void perform(TaskParam param) {
        deleteEntry((DeleteTimeEntryParams) param);
    }

    protected void deleteEntry(DeleteTimeEntryParams param) {
        // A failure here leaves perform by exception, so the callback is never reached.
        entryStore.deleteEntry(DeleteTimeEntryParams.getSession(param));
        if (DeleteTimeEntryParams.isSyncRequired(param)) {
            // Sync errors are only printed, so a failed sync still ends in onSuccess below.
            try {
                entryStore.syncEntries(DeleteTimeEntryParams.getSession(param));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getCallback().onSuccess(null);
    }

    /**
     * Carries the session and the sync flag; only code in this package can read them, through the
     * static accessors.
     */
    public static final class DeleteTimeEntryParams implements TaskParam {
        private final TicketData session;

        public DeleteTimeEntryParams(TicketData session, boolean shouldSync) {
            this.session = session;
            this.shouldSync = shouldSync;
        }

        private final boolean shouldSync;

        static boolean isSyncRequired(DeleteTimeEntryParams params) {
            return params.shouldSync;
        }

        static TicketData getSession(DeleteTimeEntryParams params) {
            return params.session;
        }
    }


    public abstract static class DeleteTimeEntryResultBase implements TaskResult {
    }
}
