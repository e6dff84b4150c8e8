package app.bots.repository;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Both are suspend functions seen from Java, so results arrive through the continuation.
 */
public interface ItemSyncSource {
    public Object fetchItems(List items, Continuation continuation);
    public Object submitItems(List items, Continuation continuation);
}
