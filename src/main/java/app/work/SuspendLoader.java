/*
 * Suspend-style load, save and clear operations, each taking a Continuation and returning Object.
 */
package app.work;

import kotlin.coroutines.Continuation;

public interface SuspendLoader
{
    Object load(Continuation continuation);

    Object save(Continuation continuation);

    Object clear(Continuation continuation);
}
