/*
 * Declares suspending data access operations for stored crash statistics. They count failed syncs,
 * stamp attempt times, lower retry counts, insert, query and delete rows by id, by session start
 * time or by threshold, and read back CrashStats or CrashKey lists. Each method takes a Kotlin
 * Continuation as its last parameter and returns Object, which is how a suspending function
 * appears from Java, so callers must invoke it from a coroutine.
 */
package app.crash;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AnrStatsDao {

    public Object incrementSyncFailedCounter(List rowIds, Continuation continuation);

    public Object setLastAttemptTimestamp(List rowIds, long timestamp, Continuation continuation);

    public Object updateRecords(List records, Continuation continuation);

    public Object getAllRecords(Continuation<? super List<CrashKey>> continuation);

    public Object decrementRetryCount(List rowIds, long timestamp, Continuation continuation);

    public Object deleteByRowIds(List rowIds, Continuation continuation);

    public Object deleteExhaustedRecords(Continuation<? super List<CrashStats>> continuation);

    public Object deleteFailedSyncs(int syncFailedThreshold, Continuation continuation);

    public Object insertRecord(CrashStats stats, Continuation<? super Long> continuation);

    public Object queryRecords(int syncFailedThreshold, int retryThreshold, int limit, long sessionStartTime, Continuation<? super CrashStats> continuation);

    public Object deleteAllRecords(Continuation<? super Integer> continuation);

    public Object deleteSessionsBefore(long sessionStartTime, Continuation continuation);

    public Object getRecordsByRowIds(List rowIds, Continuation<? super List<CrashStats>> continuation);

}
