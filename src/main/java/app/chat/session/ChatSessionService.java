package app.chat.session;

import com.zoho.im.core.domain.model.ZIMReplyStatus;
import com.zoho.im.core.domain.model.ZIMSessionStatus;

import java.util.Collection;
import java.util.List;

import kotlin.coroutines.Continuation;

import zim.model.ZimSession;

/**
 * Each method is a Kotlin suspend function. The trailing Continuation resumes the caller, and the
 * Object return is either the result or the coroutine-suspended marker.
 */
public interface ChatSessionService {
    Object createSession(String sessionId, String chatId, Continuation continuation);

    Object loadSession(String sessionId, String chatId, Continuation continuation);

    Object closeSession(String sessionId, Continuation continuation);

    Object updateParticipants(
            String sessionId,
            List addedParticipants,
            List removedParticipants,
            Continuation continuation);

    Object syncSessions(
            List sessions,
            List messages,
            List participants,
            Continuation continuation);

    Object markAsRead(String sessionId, int count, Continuation continuation);

    Object saveSessions(String sessionId, List sessions, List messages, List participants, Continuation continuation);

    Object refreshSessions(String sessionId, List sessions, List messages, List participants, Continuation continuation);

    Object mergeSessions(List sessions, List messages, Continuation continuation);

    Object updateSessionMeta(String sessionId, String title, String subtitle, String imageUrl, Continuation continuation);

    Object updateSessionStatus(String sessionId, ZIMSessionStatus sessionStatus, ZIMReplyStatus replyStatus, Continuation continuation);

    Object saveSession(ZimSession session, Continuation continuation);

    Object removeSessions(List sessions, Collection sessionIds, Continuation continuation);

    Object updateSessionUnreadCount(String sessionId, int unreadCount, Continuation continuation);

    abstract /* synthetic */ class DefaultImpls {
        /**
         * Bridge for callers that omit arguments. Only bit value 2 in mask is checked, marking the
         * second parameter, unreadCount, as omitted; other bits are ignored.
         */
        public static /* synthetic */ Object updateSessionUnreadCount$default(
                ChatSessionService chatSessionService,
                String sessionId,
                int unreadCount,
                Continuation continuation,
                int mask,
                Object handler) {
            // A non-null handler means a super call with default arguments, which this bridge
            // rejects instead of dispatching.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateSessionUnreadCount");
            }
            // unreadCount falls back to 0 when its default bit is set
            if ((mask & 2) != 0) {
                unreadCount = 0;
            }
            return chatSessionService.updateSessionUnreadCount(sessionId, unreadCount, continuation);
        }
    }
}
