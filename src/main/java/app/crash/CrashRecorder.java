/*
 * Suspending callback that records a crash from its thread and throwable.
 */
package app.crash;

import kotlin.coroutines.Continuation;

public interface CrashRecorder {

    public Object recordCrash(Thread thread, Throwable throwable, Continuation continuation);

}
