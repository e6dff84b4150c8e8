/*
 * Suspending write and lookup operations over stored AnrStats rows, mostly addressed by lists of
 * row ids: counting failed syncs, stamping attempt times, decrementing retries, updating,
 * deleting, inserting and reading rows back.
 */
package app.crash;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AnrStatsWriter {

    public Object incrementSyncFailed(List ids, Continuation continuation);

    public Object updateLastAttempt(List ids, long timestamp, Continuation continuation);

    public Object updateRecords(List<AnrStats> stats, Continuation continuation);

    public Object decrementRetryCount(List ids, long timestamp, Continuation continuation);

    public Object deleteByRowIds(List ids, Continuation continuation);

    public Object insertRecord(AnrStats stats, Continuation<? super Long> continuation);

    public Object getByRowIds(List ids, Continuation<? super List<AnrStats>> continuation);

}
