package support.stats;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method takes a Continuation and returns Object. These are suspend functions as seen from
 * Java, and the result arrives through the continuation.
 */
public interface PNStatsDao {

    // Increment Counter
    Object incrementSyncFailedCounter(List<Integer> ids, Continuation<? super Unit> continuation);

    /**
     * Fetches at most 20 rows with a row id above the given one, highest row id first
     */
    Object fetchBatchAfter(int lastRowId, Continuation<? super List<PNStat>> continuation);

    /*
     * Delete stats with the given row ids
     */
    Object deleteByRowIds(List<Integer> ids, Continuation<? super Unit> continuation);

    /*
     * Delete stats older than the cutoff
     */
    Object deleteBeforeTimeStamp(long cutoffMillis, Continuation<? super Unit> continuation);


    /*
     * Delete Failed Stats
     */
    Object deleteFailedAtLeast(int maxRetry, Continuation<? super Unit> continuation);
}
