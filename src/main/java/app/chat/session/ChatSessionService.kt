/*
 * Declares lookups and per-field updates of stored ZimSession values, plus saveSession for a whole
 * session. The result of getSession may be null.
 */
package app.chat.session

import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import zim.model.ZimSession

/**
 * The local store of chat sessions: each method is a suspend function.
 */
interface ChatSessionService {
    suspend fun getSession(sessionId: String): ZimSession?
    suspend fun getSessionsFiltered(status: List<String>?, agentId: List<String>?, channelIds: List<String>?): List<ZimSession>
    /**
     * A call that omits count passes 0.
     */
    suspend fun updateUnreadCount(sessionId: String, count: Int = 0)
    suspend fun updateMessagesCount(sessionId: String, count: Int)
    suspend fun updateSessionAgent(agentId: String?, sessionId: String)
    suspend fun updateSessionBot(botId: String?, sessionId: String)
    /**
     * The three time strings come before sessionId, which goes last as in updateSessionAgent and
     * updateSessionBot. Swapping these same-typed arguments still compiles.
     */
    suspend fun updateLastActiveTimes(lastActiveTime: String, contactLastActiveTime: String, agentLastActiveTime: String, sessionId: String)
    suspend fun updateSessionState(sessionId: String, state: ZIMSessionStatus, replyState: ZIMReplyStatus)
    suspend fun saveSession(session: ZimSession)
}
