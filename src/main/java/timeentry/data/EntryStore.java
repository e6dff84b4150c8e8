package timeentry.data;

import android.content.Context;

import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.callbacks2.ResultCallback;
import app.timeentry.mapper.TimeEntryMapper;
import app.timeentry.mapper.TimeTrackingPreferenceMapper;

import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.Timer;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import sync.RecordSyncer;
import timeentry.domain.TimeEntryTotal;

/**
 * The time entries of a record (the session): the server's entries ({@link TimeEntryRemoteDataSource})
 * kept in the local store ({@link TimeEntryLocalDataSource}), which the reads go to.
 */
public class EntryStore extends RecordSyncer {
    private static EntryStore instance;

    private EntryStore(Context context) {
        super(new TimeEntryMapper());
        TimeTrackingPreferenceMapper preferenceMapper = new TimeTrackingPreferenceMapper();
        localStore = TimeEntryLocalDataSource.getInstance(context, (TimeEntryMapper) source, preferenceMapper);
        remoteSource = TimeEntryRemoteDataSource.getInstance((TimeEntryMapper) source, preferenceMapper);
    }

    public static synchronized EntryStore getInstance(Context context) {
        if (instance == null) {
            instance = new EntryStore(context.getApplicationContext());
        }
        return instance;
    }

    private TimeEntryLocalDataSource local() {
        return (TimeEntryLocalDataSource) localStore;
    }

    private TimeEntryRemoteDataSource remote() {
        return (TimeEntryRemoteDataSource) remoteSource;
    }

    /** The stored entries of the session. */
    public void getEntries(ResultCallback callback, TicketData session) {
        local().saveRecords(callback, session);
    }

    /** Replaces the session's stored entries with the server's, then delivers the stored list. */
    public void refreshEntries(ResultCallback callback, TicketData session) {
        remote().saveRecords(new NoOpCallback() {
            @Override
            public void onResult(Object entries) {
                local().invalidate(session);
                local().transformReadList((List<TimeEntry>) entries, session);
                local().saveRecords(callback, session);
            }
        }, session);
    }

    /** The stored entry of the session's id. */
    public void getEntry(ResultCallback callback, TicketData session) {
        local().loadRecords(callback, session);
    }

    /** Fetches the session's entry from the server, stores it and delivers the stored entry. */
    public void refreshEntry(ResultCallback callback, TicketData session) {
        syncFromRemote(callback, session);
    }

    public Object insertEntry(TimeEntry entry, TicketData session) {
        return local().insertEntry(remote().createEntry(entry, session), session);
    }

    public Object updateEntry(TimeEntry entry, TicketData session) {
        return local().updateEntry(remote().updateEntry(entry, session), session);
    }

    /** Deletes the session's entries on the server and in the store. */
    public void deleteEntry(TicketData session) {
        invalidate(session);
    }

    /** Stores the server's entries of the session afresh. */
    public void syncEntries(TicketData session) {
        refreshEntries(new NoOpCallback(), session);
    }

    /** The stored time total of the session; with refresh, the server's total is stored first. */
    public TimeEntryTotal loadTimer(TicketData session, boolean refresh) throws IOException, JSONException {
        if (refresh) {
            syncTimer(session);
        }
        return local().getSummary(session);
    }

    /** Stores the server's time total of the session. */
    public void syncTimer(TicketData session) throws IOException, JSONException {
        local().insertSummary(remote().getSummary(session), session.getModifiedTime());
    }

    public Timer applyTimerAction(TicketData session, Timer.Action action) throws JSONException {
        return remote().performTimerAction(session, action);
    }
}
