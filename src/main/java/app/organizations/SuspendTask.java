package app.organizations;

import kotlin.coroutines.Continuation;

/**
 * Suspending call that is run with a coroutine continuation.
 */
public interface SuspendTask {
    /**
     * Returns either the result or a suspension marker. When it suspends, the continuation
     * receives the result later.
     */
    Object execute(Continuation<? super Object> continuation);
}
