/*
 * Background task that saves a time entry through EntryStore by insert or update. It may first
 * stop the timer, and it reports the saved entry. A running manual entry without a running timer
 * triggers a STOP timer action before the save. A tracking-mode failure there refreshes department
 * data and reports INVALID_TRACKING_MODE before rethrowing. After saving an entry that is not
 * running, the timer is synced, and any failure of that sync is ignored.
 */
package app.timeentry.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.BackgroundTask;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.DepartmentCache;

import org.json.JSONException;

import timeentry.data.EntryStore;

public class SaveTimeEntryTask extends BackgroundTask {

    private final EntryStore entryStore;

    public SaveTimeEntryTask(EntryStore entryStore) {
        this.entryStore = entryStore;
    }

    @Override
    protected void perform(TaskParam taskParam) throws JSONException {
        saveEntry((SaveTimeEntryParams) taskParam);
    }

    protected void saveEntry(SaveTimeEntryParams taskParam) throws JSONException {
        // All three must hold: the entry is running, its mode is MANUAL, and the caller said no
        // timer is running. Only then is the timer stopped before saving.
        if (SaveTimeEntryParams.getEntry(taskParam).running && SaveTimeEntryParams.getEntry(taskParam).getMode() == TimeEntry.Mode.MANUAL && !SaveTimeEntryParams.isTimerRunningOf(taskParam)) {
            try {
                Timer timer = entryStore.applyTimerAction(SaveTimeEntryParams.getSession(taskParam), Timer.Action.STOP);
                // A timer back in INIT after the stop is signalled as onProgress(0) before the
                // save continues.
                if (timer.getState() == Timer.State.INIT) {
                    getCallback().onProgress(0);
                }
            } catch (Exception ex) {
                // Only the exact message "TRACKMODE_ERROR" gets special handling. Any other
                // exception is rethrown with no callback.
                if (ex.getMessage() != null && ex.getMessage().equals("TRACKMODE_ERROR")) {
                    // The session flags are replaced with 1, and department data is fetched again
                    // by filter.
                    SaveTimeEntryParams.getSession(taskParam).setFlags(1);

                    DepartmentCache.fetchByFilter(SaveTimeEntryParams.getSession(taskParam), true, null);
                    getCallback().onError(new ErrorResult(ErrorCode.INVALID_TRACKING_MODE));
                }
                // The exception is rethrown even after onError, so the entry is never inserted or
                // updated when stopping the timer fails.
                throw ex;
            }
        }

        TimeEntry entry;
        // isInsert is read directly as a public field, and it chooses between the store's insert
        // and update; both results are cast to TimeEntry.
        if (taskParam.isInsert) {
            entry = (TimeEntry) entryStore.insertEntry(SaveTimeEntryParams.getEntry(taskParam), SaveTimeEntryParams.getSession(taskParam));
        } else {
            entry = (TimeEntry) entryStore.updateEntry(SaveTimeEntryParams.getEntry(taskParam), SaveTimeEntryParams.getSession(taskParam));
        }
        // Only entries that are not running trigger a timer sync. Its exceptions are swallowed, so
        // onSuccess still follows.
        if (!SaveTimeEntryParams.getEntry(taskParam).running) {
            try {
                entryStore.syncTimer(SaveTimeEntryParams.getSession(taskParam));
            } catch (Exception ignored) {

            }
        }
        getCallback().onSuccess(new SaveTimeEntryResult(entry));
    }

    /**
     * Save request: session, entry, insert-or-update choice, and whether the caller believes a
     * timer is already running.
     */
    public static final class SaveTimeEntryParams implements TaskParam {

        private final TicketData session;
        private final TimeEntry entry;
        public final boolean isInsert;
        private boolean isTimerRunning;

        public SaveTimeEntryParams(TicketData session, TimeEntry entry, boolean isInsert, boolean isTimerRunning) {
            this.session = session;
            this.entry = entry;
            this.isInsert = isInsert;
            this.isTimerRunning = isTimerRunning;
        }

        static TicketData getSession(SaveTimeEntryParams params) {
            return params.session;
        }

        static boolean isTimerRunningOf(SaveTimeEntryParams params) {
            return params.isTimerRunning;
        }

        static TimeEntry getEntry(SaveTimeEntryParams params) {
            return params.entry;
        }
    }

    /**
     * Carries the entry returned by insertEntry or updateEntry.
     */
    public static final class SaveTimeEntryResult implements TaskResult {

        public TimeEntry getEntry() {
            return entry;
        }

        private final TimeEntry entry;

        SaveTimeEntryResult(TimeEntry timeEntry) {
            this.entry = timeEntry;
        }
    }
}
