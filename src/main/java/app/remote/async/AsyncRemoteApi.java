package app.remote.async;

import app.data3.DocumentRepository;

import kotlin.coroutines.Continuation;

/**
 * Every call follows the Kotlin suspend convention, taking a Continuation and returning Object.
 */
public interface AsyncRemoteApi extends DocumentRepository {

  Object loadItem(long id, Continuation continuation);
  Object removeItem(long id, Continuation continuation);

  Object replaceItem(long id, long newId, Continuation continuation);
}
