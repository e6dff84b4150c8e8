/*
 * Loaders in Kotlin suspend form: each takes a Continuation and returns Object, so the result may
 * arrive through the continuation.
 */
package zensario;

import kotlin.coroutines.Continuation;

public interface SuspendingDataSource {
    Object loadItem(String id, Continuation continuation);
    Object loadAll(Continuation continuation);
}
