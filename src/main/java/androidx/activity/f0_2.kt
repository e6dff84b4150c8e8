/*
 * Lock c guards all state. h calls reportFullyDrawn only while d is zero and f is unset, then
 * calls b. b sets f and runs and clears the queued callbacks in g under the lock, so later runs of
 * h report nothing.
 */
package androidx.activity

import java.util.concurrent.Executor

class f0_2(
    executor: Executor,
    reportFullyDrawn: () -> Unit
) {
    private val a: Executor = executor
    private val b: () -> Unit = reportFullyDrawn
    private val c = Any()
    private val g = mutableListOf<() -> Unit>()

    private var f: Boolean = false
    private var e = false
    private var d = 0

    fun b() {
        synchronized(c) {
            f = true
            for (callback in g) {
                callback()
            }
            g.clear()
        }
    }

    fun c(): Boolean =
        synchronized(c) {
            f
        }

    // Reports once nothing is pending and no report has been made yet.
    private val h: Runnable = Runnable {
        synchronized(c) {
            e = false
            if (d == 0 && !f) {
                b.invoke()
                // Calling b here re-enters lock c, which Kotlin's synchronized allows because the
                // underlying monitor is reentrant.
                b()
            }
        }
    }
}
