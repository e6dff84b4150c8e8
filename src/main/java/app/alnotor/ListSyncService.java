package app.alnotor;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * Kotlin suspend functions. The raw List parameters carry no element type, so callers must cast.
 */
public interface ListSyncService extends DocumentRepository {

	Object pushList(long moduleId, List list, String id, Continuation continuation);

	Object pullList(long moduleId, List list, String id, Continuation continuation);

	Object mergeList(long moduleId, List list, Continuation continuation);

	Object resolveList(long moduleId, List list, Continuation continuation);
}
