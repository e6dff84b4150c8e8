/*
 * Declares session calls over a DocumentRepository of Macro. Every method except clearSessions
 * takes a Continuation, so from Java each one is a Kotlin suspend function that returns either its
 * result or a suspension marker. The Continuation's type argument gives the real result: Unit, one
 * Macro, or a list of them.
 */
package macros;

import java.util.List;

import kotlin.coroutines.Continuation;

import app.data3.DocumentRepository;

public interface SessionService extends DocumentRepository<Macro> {

	Object getSessionCount(long moduleId, long orgId, Continuation<? super kotlin.Unit> continuation);

	Object startSession(long orgId, String macroId, Continuation<? super Macro> continuation);

	Object extendSession(long sessionId, long orgId, long duration, Continuation<? super kotlin.Unit> continuation);

	Object endSession(long sessionId, Continuation<? super kotlin.Unit> continuation);

	Object refreshSession(long orgId, Continuation<? super List<Macro>> continuation);

	void clearSessions(List<String> ids);

	Object lockSession(long orgId, long departmentId, Continuation<? super List<Macro>> continuation);

	Object unlockSession(long orgId, long departmentId, long entityId, Continuation<? super List<Macro>> continuation);

}
