/*
 * Declares the data operations on stored crash rows. Most are Kotlin suspend functions seen from
 * Java: each takes a Continuation and returns Object. markLastAttempt and filterPending are plain
 * synchronous calls with no continuation. The typed continuations show the results: findOne yields
 * a NonFatalStats, getCount an Integer, and getDistinctKeys a list of CrashKey.
 */
package app.crash;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

public interface CrashStatsRepository {
    /**
     * A suspend call returns its result directly or a suspension marker, and delivers the result
     * later through the continuation.
     */
    Object deleteByRowIds(List rowIds, Continuation continuation);
    void markLastAttempt(List rowIds, long timestamp);
    Object deleteRetriedCrashes(Continuation continuation);
    Object deleteFailedAtLeast(int minFailures, Continuation continuation);
    Object updateLastAttemptTimestamp(List rowIds, long timestamp, Continuation continuation);
    Object incrementSyncFailedCounter(List rowIds, Continuation continuation);
    Object updateAll(List crashStats, Continuation continuation);
    Object findOne(int deviceRowId, int userRowId, int rowId, long firstAttemptTimestamp, Continuation<? super NonFatalStats> continuation);
    Object getCount(Continuation<? super Integer> continuation);
    Object getDistinctKeys(Continuation<? super List<CrashKey>> continuation);
    Object getByRowIds(List rowIds, Continuation<? super List<NonFatalStats>> continuation);
    Object updateAttemptTimestamp(long timestamp, Continuation<? super List<Integer>> continuation);
    Object deleteOlderThan(long timestamp, Continuation continuation);
    Object getByFilter(NonFatalStats nonFatalStats, Continuation continuation);
    List filterPending(ArrayList crashStats);
}
