/*
 * Pairs each token with a Runnable calling launcher.d(token, 3), passes it with delayMillis (90
 * minutes by default) to scheduler.b, and keeps it in a locked map so cancel hands that same
 * Runnable to scheduler.a.
 */
package app.scheduling

import androidx.work.impl.a0_2
import androidx.work.impl.n0_2
import java.util.concurrent.TimeUnit
import scheduler.IMLayoutRow

class DelayedWorkTracker @JvmOverloads constructor(
    private val scheduler: IMLayoutRow,
    private val launcher: n0_2,
    private val delayMillis: Long = TimeUnit.MINUTES.toMillis(90),
) {
    private val lock = Any()
    private val runnables = mutableMapOf<a0_2, Runnable>()

    fun schedule(token: a0_2) {
        val runnable = Runnable { launcher.d(token, 3) }
        synchronized(lock) {
            // A repeated token replaces the stored Runnable, so cancel reaches only the newest.
            runnables.put(token, runnable)
        }
        scheduler.b(delayMillis, runnable)
    }

    fun cancel(token: a0_2) {
        val runnable = synchronized(lock) {
            runnables.remove(token)
        }
        if (runnable != null) {
            scheduler.a(runnable)
        }
    }
}
