/*
 * Suspending data-access contract for stored engagement stats rows, keyed by an int row id.
 * Callers can insert and update rows, and read a single row by id, the newest one, or the one just
 * before a given id. They can also adjust the failure counter, retry count and last-attempt time,
 * and prune rows by failure count, age, exhausted retries or id. Each method follows the Kotlin
 * suspend calling convention: it takes a Continuation and returns an Object.
 */
package app.engage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EngagementStatsDao {
    Object insert(EngagementStats stats, Continuation<? super Unit> $completion);

    Object getByRowId(int id, Continuation<? super EngagementStats> $completion);

    Object incrementSyncFailed(int rowId, Continuation<? super Unit> $completion);

    Object update(EngagementStats stats, Continuation<? super Unit> $completion);

    Object updateLastAttempt(int rowId, long timestamp, Continuation<? super Unit> $completion);

    Object deleteFailedSync(int maxFailures, Continuation<? super Unit> $completion);

    Object deleteOlderThan(long threshold, Continuation<? super Unit> $completion);

    Object deleteExhausted(Continuation<? super Unit> $completion);

    Object deleteByRowId(int rowId, Continuation<? super Unit> $completion);

    Object count(Continuation<? super Integer> $completion);

    Object decrementRetry(int rowId, long timestamp, Continuation<? super Unit> $completion);

    /**
     * Resolves to the row with the largest id strictly below the given id, or null when there is
     * none.
     */
    Object getPrevious(int currentRowId, Continuation<? super EngagementStats> continuation);

    Object getLatest(Continuation<? super EngagementStats> $completion);
}
