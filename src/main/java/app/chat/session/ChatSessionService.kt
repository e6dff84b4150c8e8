package app.chat.session

import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import zim.model.ZimSession

/**
 * The local store of chat sessions: each method is a suspend function.
 */
interface ChatSessionService {

    suspend fun insertTag(contactId: String, tags: String)

    suspend fun removeTag(contactId: String, tags: String)

    suspend fun getSession(sessionId: String): ZimSession?

    suspend fun getSessionsFiltered(status: List<ZIMSessionStatus>?, agentId: List<String>?, tags: List<String>?): List<ZimSession>

    suspend fun getSessionDetails(agentId: String, channelIds: List<String>?, status: List<ZIMSessionStatus>?, tags: List<String>?): List<ZimSession>

    suspend fun searchSessions(filter: String, agents: List<String>?, status: List<ZIMSessionStatus>?, tags: List<String>?): List<ZimSession>

    suspend fun getSessionsByType(status: List<ZIMSessionStatus>?, types: Collection<String>?): List<ZimSession>

    suspend fun updateSessionFlag(sessionId: String, flag: Int)

    suspend fun updateSessionsByStatus(flag: String, isActive: List<ZIMSessionStatus>?, tags: List<String>?)

    suspend fun deleteSessionsByStatus(status: List<ZIMSessionStatus>?, tags: List<String>?)

    suspend fun updateUnreadCount(sessionId: String, count: Int = 0)

    suspend fun updateSessionMeta(sessionId: String, subject: String, type: String, metadata: String)

    suspend fun updateSessionState(sessionId: String, state: ZIMSessionStatus, replyState: ZIMReplyStatus)

    suspend fun saveSession(session: ZimSession)
}
