/*
 * Coroutine-style repository interface for entities of type T. Each method takes a Continuation
 * and returns Object under Kotlin's suspend convention: fetchMessage completes with Unit and
 * postMessage with a List<T>.
 */
package app.localization;

import ai.result.EntityBase;
import app.data3.DocumentRepository;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MessageApi<T extends EntityBase> extends DocumentRepository<T> {
    Object fetchMessage(String key, Continuation<? super Unit> $completion);
    Object postMessage(String key, String message, String orgId, Continuation<? super List<T>> $completion);
}
