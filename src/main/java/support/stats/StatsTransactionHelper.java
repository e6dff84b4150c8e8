/*
 * Exposes a blocking clear and a suspend clear for stats storage.
 */
package support.stats;

import kotlin.coroutines.Continuation;

public interface StatsTransactionHelper {
    public void clearAll();
    public Object clearAllSuspend(Continuation continuation);
}
