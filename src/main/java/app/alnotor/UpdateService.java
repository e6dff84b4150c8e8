package app.alnotor;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * Kotlin suspend functions; each Continuation receives that call's result.
 */
public interface UpdateService extends DocumentRepository {

	Object getUpdates(long moduleId, Continuation continuation);

	Object fetchSyncState(long moduleId, Continuation continuation);

	Object acknowledge(long moduleId, String body, Continuation continuation);
}
