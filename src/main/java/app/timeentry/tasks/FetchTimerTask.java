/*
 * Background task that loads the running timer totals for a session from EntryStore and reports
 * them. A found timer is sent to onSuccess. A missing timer produces an error only when the params
 * ask for it. IOException and JSONException from the store pass out of perform to the
 * BackgroundTask base.
 */
package app.timeentry.tasks;

import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.BackgroundTask;

import com.zoho.support.base.domain.model.ErrorCode;

import java.io.IOException;

import org.json.JSONException;

import timeentry.data.EntryStore;
import timeentry.domain.TimeEntryTotal;

public class FetchTimerTask extends BackgroundTask {

    private EntryStore entryStore;
    public FetchTimerTask(EntryStore entryStore) {
        this.entryStore = entryStore;
    }

    @Override
    protected void perform(TaskParam taskParam) throws IOException, JSONException {
        fetchTimer((FetchTimerParams) taskParam);
    }

    protected void fetchTimer(FetchTimerParams taskParam) throws IOException, JSONException {
        // The same flag is handed to loadTimer as well as used below.
        TimeEntryTotal timer = entryStore.loadTimer(FetchTimerParams.getSession(taskParam), FetchTimerParams.isReportErrorIfMissing(taskParam));
        if (timer != null) {
            getCallback().onSuccess(new FetchTimerResult(timer));
        } else if (FetchTimerParams.isReportErrorIfMissing(taskParam)) {
            getCallback().onError(new ErrorResult(ErrorCode.UNKNOWN_ERROR));
        }
    }

    /**
     * Session plus whether a missing timer counts as an error.
     */
    public final static class FetchTimerParams implements TaskParam {
        private final TicketData session;
        private final boolean reportErrorIfMissing;
        public FetchTimerParams(TicketData session, boolean reportErrorIfMissing) {
            this.session = session;
            this.reportErrorIfMissing = reportErrorIfMissing;
        }

        static TicketData getSession(FetchTimerParams params) {
            return params.session;
        }

        static boolean isReportErrorIfMissing(FetchTimerParams params) {
            return params.reportErrorIfMissing;
        }
    }

    /**
     * Wraps the non-null timer returned by loadTimer.
     */
    public final static class FetchTimerResult implements TaskResult {
        public TimeEntryTotal getTimer() {
            return timer;
        }

        private TimeEntryTotal timer;
        public FetchTimerResult(TimeEntryTotal timer) {
            this.timer = timer;
        }
    }
}
