/*
 * Combines a local store and the remote API for time entries, summaries, time-tracking preferences
 * and timers. Summary and preference reads can refresh first: they fetch from the remote, write
 * the result into the local store, and then always answer from the local store. Timer calls go
 * straight to the remote with nothing cached. One instance is kept per process, and its
 * constructor hands the same parser objects to both stores.
 */
package com.zoho.support.timeentry.data;

import android.content.Context;

import com.zoho.support.base.data.BaseDataSource;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.progress.DataLoaderCallback;
import com.zoho.support.timeentry.domain.TimeEntryParser;
import com.zoho.support.timeentry.domain.TimeTrackingPreferencesParser;
import com.zoho.support.timeentry.domain.models.TicketPreference;
import com.zoho.support.timeentry.domain.models.TimeEntriesSummary;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.Utilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TimeEntryRepository extends BaseDataSource<TimeEntry, BaseFilter<TimeEntry>> {

    public static final int LOAD_CUSTOM_FIELDS = 1;
    private static TimeEntryRepository instance;

    /**
     * The local and remote stores are singletons, so the parsers made here only take effect if
     * this is the first place either store is created; localRepo, remoteRepo and parser are
     * inherited fields.
     */
    private TimeEntryRepository(Context context) {
        super(new TimeEntryParser());
        TimeTrackingPreferencesParser timeTrackingPreferencesParser = new TimeTrackingPreferencesParser();
        localRepo = TimeEntryLocalRepo.getInstance(context, (TimeEntryParser) parser, timeTrackingPreferencesParser);
        remoteRepo = TimeEntryRemoteRepo.getInstance((TimeEntryParser) parser, timeTrackingPreferencesParser);
    }

    /**
     * The context passed on the first call is the one kept; later contexts are ignored.
     */
    public static TimeEntryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TimeEntryRepository(context);
        }
        return instance;
    }

    @Override
    public void handleError(DataLoaderCallback callback) {

    }

    /**
     * With refresh false this returns whatever the local store holds for the entity, which may be
     * nothing if it was never refreshed.
     */
    public TimeEntriesSummary getTimeEntrySummary(BaseFilter<TimeEntry> filter, boolean refresh) throws IOException, JSONException {
        if (refresh) {
            refreshTimeEntrySummary(filter);
        }
        return ((TimeEntryLocalRepo)localRepo).getTimeEntrySummary(filter.getEntityId());
    }

    /**
     * Stores the remote summary locally under the entity id; if the remote call throws, nothing is
     * written.
     */
    public void refreshTimeEntrySummary(BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        TimeEntriesSummary remoteSummary =((TimeEntryRemoteRepo)remoteRepo).getTimeEntrySummary(filter);
        ((TimeEntryLocalRepo)localRepo).addTimeEntrySummary(remoteSummary, filter.getEntityId());
    }

    public void deleteTimeEntrySummary(BaseFilter<TimeEntry> filter) {
        ((TimeEntryLocalRepo)localRepo).deleteTimeEntrySummary(filter);
    }

    @Override
    public void deleteItems(BaseFilter<TimeEntry> filter) throws IOException, JSONException {
        // With specific ids the inherited delete runs; with a null or empty id list, only locally
        // stored entries matching the filter are deleted and the remote is not called.
        if (filter.getIds() != null && !filter.getIds().isEmpty()) {
            super.deleteItems(filter);
        } else {
            localRepo.deleteItems(filter);
        }
    }

    public HashMap<String, TimeTrackingPreference> getTimeTrackingPreferences(BaseFilter filter, boolean refresh) throws IOException, JSONException {
        if (refresh) {
            refreshTimeTrackingPreferences(filter);
        }
        return ((TimeEntryLocalRepo) localRepo).getTimeTrackingPreferences(filter);
    }

    private void refreshTimeTrackingPreferences(BaseFilter<?> filter) throws IOException, JSONException {
        // The filter's ids are read here as department ids, each parsed with Long.parseLong, so a
        // non-numeric id throws NumberFormatException.
        if (filter.getIds() != null && !filter.getIds().isEmpty()) {
            List<TimeTrackingPreference> preferences = new ArrayList<>();
            for (String departmentId : filter.getIds()) {
                // The shared filter is changed in place, so after the loop its department id is
                // the last one in the list.
                filter.setDepartmentId(Long.parseLong(departmentId));
                TimeTrackingPreference remotePreference = getRefreshedTimeTrackingPreference(filter);
                if (remotePreference != null) {
                    preferences.add(remotePreference);
                }
            }
            // Results are stored in one batch, and only if at least one department returned a
            // preference.
            if (!preferences.isEmpty())
                ((TimeEntryLocalRepo) localRepo).addTimeTrackingPreferences(preferences, filter);
        } else {
            // With no ids, the department id already on the filter is used and its preference is
            // saved alone.
            TimeTrackingPreference remotePreference = getRefreshedTimeTrackingPreference(filter);
            if (remotePreference != null) {
                ((TimeEntryLocalRepo) localRepo).addTimeTrackingPreference(remotePreference, filter);
            }
        }
    }

    private TimeTrackingPreference getRefreshedTimeTrackingPreference(BaseFilter filter) throws IOException, JSONException {
        TimeTrackingPreference remotePreference = null;
        try {
            remotePreference = ((TimeEntryRemoteRepo) remoteRepo).getTimeTrackingPreference(filter);
        } catch (Exception e) {
            // A "403" error yields a preference with every option turned off
            if (Utilities.INSTANCE.equals(e.getMessage(), "403")) {
                remotePreference = new TimeTrackingPreference(String.valueOf(filter.getDepartmentId()),
                        new TicketPreference(false, false,false, false, 0),
                        null, 0.0, null, false, false, null, null);
            } else {
                // Any other failure propagates, so one failing department stops the loop in
                // refreshTimeTrackingPreferences before anything is stored.
                throw e;
            }
        }
        return remotePreference;
    }

    /**
     * Nothing is cached here, and the remote's error-code Exception reaches the caller as is.
     */
    public Timer performTimerAction(BaseFilter filter, Timer.Action action) throws Exception {
        return ((TimeEntryRemoteRepo) remoteRepo).performTimerAction(filter, action);
    }

    /**
     * Also remote only; the remote may throw undeclared checked exceptions here despite the
     * JSONException signature.
     */
    public Timer getTimer(BaseFilter filter) throws JSONException {
        return ((TimeEntryRemoteRepo) remoteRepo).getTimer(filter);
    }
}
