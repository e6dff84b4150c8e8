/*
 * Stores and reads chat sessions through the BotDao, turning a ZimSession into flat columns and
 * back again. On the way in, the enums are stored as their names, the counts are widened to Long,
 * and the actor, meta list and hosting service are encoded as JSON with the shared Json from
 * HttpClientFactory. The private mapping functions reverse each of these steps when rows are read.
 * The sessions table is created when the repository is constructed, so every later call can assume
 * it exists. Any change to the format on the write side must be matched in both mapping functions.
 */
package app.chat.session

import app.agent.photo.HttpClientFactory
import app.session3.BotDao
import app.session3.SelectBotSessions
import app.session3.Sessions
import com.zoho.im.core.ZIMHostingServiceType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import kotlinx.serialization.builtins.ListSerializer
import zim.model.ZIMMeta
import zim.model.ZimActor
import zim.model.ZimSession

/**
 * Session Repository
 *
 * Repository class responsible for managing chat session data.
 * Handles data operations for sessions including retrieval, updates and tag management.
 *
 * @property queries Database access object for session operations
 */
class SessionRepository(private val queries: BotDao) : ChatSessionService {

    /**
     * Creates the sessions table (if it is not there yet) once per repository, before any other
     * method can use the DAO.
     */
    init {
        queries.createSessionsTable()
    }

    //* Session Retrieval *//
    override suspend fun getSession(sessionId: String): ZimSession? {
        // Yields null when no row has this id; otherwise the single row is decoded by toSession.
        return queries.selectSession(sessionId).executeAsOneOrNull()?.toSession()
    }

    /**
     * The bot filter is always switched off and given an empty list, and channelIds has no on/off
     * flag of its own: a null list is passed as an empty list. For example, agentId = ["a1", "a2"]
     * filters on "a1" alone.
     */
    override suspend fun getSessionsFiltered(
        status: List<String>?,
        agentId: List<String>?,
        channelIds: List<String>?
    ): List<ZimSession> {
        // Each filter is on only when its list has entries; the agent filter takes the first id.
        return queries.selectSessions(
            agentId = agentId?.firstOrNull(),
            enableAgentFilter = !agentId.isNullOrEmpty(),
            botIdsList = mutableListOf(),
            isBotFilterDisabled = true,
            statusList = status.orEmpty().toMutableList(),
            isSessionStatusFilterDisabled = status.isNullOrEmpty(),
            channelIds = channelIds.orEmpty().toMutableList()
        ).executeAsList().map { it.toSession() }
    }

    //* Session State Updates *//
    override suspend fun updateUnreadCount(sessionId: String, count: Int) {
        // The Int count is widened to Long to fit the column, and only the row whose id matches is
        // changed.
        queries.updateUnreadMessagesCount(
            unreadMessagesCount = count.toLong(),
            id = sessionId
        )
    }

    override suspend fun updateMessagesCount(sessionId: String, count: Int) {
        queries.updateMessagesCount(count.toLong(), sessionId)
    }

    override suspend fun updateSessionAgent(agentId: String?, sessionId: String) {
        queries.updateSessionAgent(agentId, sessionId)
    }

    override suspend fun updateSessionBot(botId: String?, sessionId: String) {
        queries.updateSessionBot(botId, sessionId)
    }

    override suspend fun updateLastActiveTimes(
        lastActiveTime: String,
        contactLastActiveTime: String,
        agentLastActiveTime: String,
        sessionId: String
    ) {
        // All three times are written in one update, so a caller that means to change only one of
        // them must pass the current values for the other two.
        queries.updateSessionActiveTimes(lastActiveTime, contactLastActiveTime, agentLastActiveTime, sessionId)
    }

    override suspend fun updateSessionState(
        sessionId: String,
        state: ZIMSessionStatus,
        replyState: ZIMReplyStatus
    ) {
        // Both enums are stored by name, and toSession reads them back with valueOf, so renaming a
        // constant makes older rows throw IllegalArgumentException when they are read.
        queries.updateSessionStatus(
            status = state.name,
            replyStatus = replyState.name,
            id = sessionId
        )
    }

    override suspend fun saveSession(session: ZimSession) {
        // Every field of the session is written. A null meta or zohoService stays a null column
        // instead of an encoded value, and the mapping functions turn such a null back into null.
        queries.insertSession(
            channelId = session.channelId,
            status = session.status.name,
            createdTime = session.createdTime,
            lastActiveTime = session.lastActiveTime,
            agentId = session.agentId,
            botId = session.botId,
            actor = HttpClientFactory.getJson().encodeToString(ZimActor.serializer(), session.actor),
            subject = session.subject,
            messagesCount = session.messagesCount.toLong(),
            unreadMessagesCount = session.unreadMessagesCount.toLong(),
            id = session.id,
            replyStatus = session.replyStatus.name,
            integrationServiceId = session.integrationServiceId,
            contactId = session.contactId,
            agentLastActiveTime = session.agentLastActiveTime,
            contactLastActiveTime = session.contactLastActiveTime,
            meta = session.meta?.let {
                // The meta list is encoded as a JSON array with the same list serializer that the
                // mapping functions use to decode it.
                HttpClientFactory.getJson().encodeToString(
                    serializer = ListSerializer(ZIMMeta.serializer()),
                    value = it
                )
            },
            kind = session.kind,
            originService = session.zohoService?.let {
                // The hosting service is JSON-encoded with the same serializer used on read, so
                // both sides must change together.
                HttpClientFactory.getJson().encodeToString(ZIMHostingServiceType.serializer(), it)
            }
        )
    }

    /**
     * Reverses saveSession for a row: names go back to enums, JSON columns go back to objects, and
     * Long counts are narrowed to Int with toInt.
     */
    private fun Sessions.toSession() : ZimSession{
        return ZimSession(
            channelId = channelId,
            status = ZIMSessionStatus.valueOf(status),
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = agentId,
            botId = botId,
            actor = HttpClientFactory.getJson().decodeFromString(
                ZimActor.serializer(),
                actor
            ),
            subject = subject,
            messagesCount = messagesCount.toInt(),
            unreadMessagesCount = unreadMessagesCount.toInt(),
            id = id,
            replyStatus = ZIMReplyStatus.valueOf(replyStatus),
            integrationServiceId = integrationServiceId,
            contactId = contactId,
            agentLastActiveTime = agentLastActiveTime,
            contactLastActiveTime = contactLastActiveTime,
            meta = meta?.let {
                // A null meta column maps to a null list. Malformed JSON makes the whole read
                // throw instead of skipping the field.
                HttpClientFactory.getJson().decodeFromString(
                    deserializer = ListSerializer(ZIMMeta.serializer()),
                    string = it
                )
            },
            kind = kind,
            zohoService = providerService?.let {
                HttpClientFactory.getJson().decodeFromString(ZIMHostingServiceType.serializer(), it)}
        )
    }

    /**
     * Builds the same ZimSession as toSession, but from a SelectBotSessions row, so any change to
     * one mapping has to be copied to the other.
     */
    private fun SelectBotSessions.toSessionWithDetails(): ZimSession {
        return ZimSession(
            channelId = channelId,
            status = ZIMSessionStatus.valueOf(status),
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = agentId,
            botId = botId,
            actor = HttpClientFactory.getJson().decodeFromString(
                ZimActor.serializer(),
                actor
            ),
            subject = subject,
            messagesCount = messagesCount.toInt(),
            unreadMessagesCount = unreadMessagesCount.toInt(),
            id = id,
            replyStatus = ZIMReplyStatus.valueOf(replyStatus),
            integrationServiceId = integrationServiceId,
            contactId = contactId,
            agentLastActiveTime = agentLastActiveTime,
            contactLastActiveTime = contactLastActiveTime,
            meta = meta?.let {
                HttpClientFactory.getJson().decodeFromString(
                    deserializer = ListSerializer(ZIMMeta.serializer()),
                    string = it
                )
            },
            kind = kind,
            zohoService = providerService?.let {
                HttpClientFactory.getJson().decodeFromString(ZIMHostingServiceType.serializer(), it)}
        )
    }
}
