package macros;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

/**
 * Suspend functions called from Java through the trailing Continuation.
 */
public interface SessionService extends DocumentRepository {

	Object getSessionCount(long moduleId, long orgId, Continuation continuation);

	Object startSession(long sessionId, Continuation continuation);

	Object extendSession(long sessionId, long orgId, long duration, Continuation continuation);

	Object endSession(long sessionId, Continuation continuation);

	Object refreshSession(long sessionId, long orgId, Continuation continuation);

	/**
	 * This is the only method here without a Continuation; it returns directly.
	 */
	void clearSessions(List ids);

	Object lockSession(long sessionId, String token, Continuation continuation);

	Object unlockSession(long sessionId, long orgId, long userId, Continuation continuation);

}
