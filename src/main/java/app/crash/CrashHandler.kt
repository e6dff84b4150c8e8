/*
 * Installs itself as the process-wide handler for uncaught exceptions as soon as it is
 * constructed. Each crash goes to every registered CrashRecorder, then to the handler given as
 * default when that is non-null and not a CrashHandler; otherwise the process is killed. A crash
 * that arrives while the mutex is held returns without being recorded.
 */
package app.crash

import android.os.Process
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CrashHandler(private val default: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    private val listeners = mutableListOf<CrashRecorder>()
    private val mutex = Mutex()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addListener(listener: CrashRecorder) {
        listeners.add(listener)
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        runBlocking {
            // A crash is already being handled
            if (mutex.isLocked) {
                return@runBlocking
            } else {
                mutex.withLock {
                    listeners.forEach {
                        // A recorder that throws is swallowed, so the remaining recorders and the
                        // hand-off still run.
                        runCatching { it.recordCrash(thread, error) }
                    }

                    if (default != null && default !is CrashHandler)
                        default.uncaughtException(thread, error)
                    else {
                        Process.killProcess(Process.myPid())
                    }

                }
            }
        }
    }
}
