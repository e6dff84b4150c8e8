package app.chat.session;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Suspend-style remote calls. Each takes a Continuation and returns either the result or the
 * suspended marker.
 */
public interface ChatRemoteSource {
    Object fetchThread(String sessionId, String threadId, Continuation continuation);

    Object fetchMessages(String sessionId, String fromId, Continuation continuation);

    Object fetchSession(String sessionId, Continuation continuation);

    Object deleteSession(String sessionId, Continuation continuation);

    Object postMessage(String sessionId, String message, Continuation continuation);

    Object fetchAttachments(String sessionId, Continuation continuation);

    Object editMessage(String messageId, String message, Continuation continuation);

    Object updateThread(String sessionId, String threadId, Continuation continuation);

    Object fetchSessions(List sessionIds, String fromId, Continuation continuation);

    /**
     * from and limit are boxed Integers, so either one may be null.
     */
    Object searchSessions(List departmentIds, List statuses, String searchKey, Integer from, Integer limit, List filters, List agentIds, List channels, Continuation continuation);
}
