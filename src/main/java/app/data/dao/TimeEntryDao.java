/*
 * Declares the data-access service for stored time entries, registered as a ModuleService. Two
 * calls return raw Cursors for filtered or id-based queries. The suspending calls delete, read,
 * count and update entries, either by id or by a start/end time range.
 */
package app.data.dao;

import android.database.Cursor;

import app.module.api.ModuleService;

import java.util.List;

import kotlin.coroutines.Continuation;

// Suspending calls take a Continuation and return their result as Object.
public interface TimeEntryDao extends ModuleService {

    /**
     * The returned Cursor belongs to the caller, who must close it.
     */
    public Cursor queryEntries(String timeRange, String taskId, String users);

    public Cursor queryEntriesByIds(String tableName, List idList, String timerId, String fields);

    public Object deleteEntry(long entryId, Continuation continuation);

    public Object deleteEntriesByIds(List ids, long projectId, Continuation continuation);

    public Object deleteEntriesInRange(long start, long end, Continuation continuation);

    public Object getEntriesInRange(long start, long end, Continuation continuation);

    public Object countEntriesInRange(long start, long end, Continuation continuation);

    public Object getLatestEntries(long start, long end, Continuation continuation);

    public Object updateEntryTimes(String entryId, long startTime, long endTime, Continuation continuation);

    /**
     * Unlike updateEntryTimes, this takes a length plus an end time rather than two timestamps.
     */
    public Object updateEntryDuration(String entryId, long duration, long endTime, Continuation continuation);

}
