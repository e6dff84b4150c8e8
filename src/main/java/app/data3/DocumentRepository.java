package app.data3;

import kotlin.coroutines.Continuation;

import ai.result.EntityBase;

/**
 * The Continuation parameters make these Kotlin suspend functions; each returned Object is the
 * result or the suspension marker.
 */
public interface DocumentRepository {
    Object sendRequest(EntityBase request, Continuation $completion);
    Object saveAll(Iterable listData, Continuation $completion);
    Object fetchItem(EntityBase request, Continuation $completion);
    Object deleteItem(EntityBase request, Continuation $completion);
    Object updateItem(EntityBase item, Continuation $completion);
}
