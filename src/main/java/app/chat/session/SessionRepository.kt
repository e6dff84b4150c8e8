package app.chat.session

import app.agent.photo.JsonCodec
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
     * Runs queries.initialize() once per repository, before any other method can use the DAO.
     */
    init {
        queries.initialize()
    }

    //* Tag Management *//
    override suspend fun insertTag(contactId: String, tags: String) {
        queries.insertTag(contactId, tags)
    }

    override suspend fun removeTag(contactId: String, tags: String) {
        queries.removeTag(contactId, tags)
    }

    //* Session Retrieval *//
    override suspend fun getSession(sessionId: String): ZimSession? {
        // Yields null when no row matches; SQLDelight's executeAsOneOrNull throws if the query
        // returns more than one row.
        return queries.selectSession(sessionId).executeAsOneOrNull()?.toSession()
    }

    override suspend fun getSessionsFiltered(
        status: List<ZIMSessionStatus>?,
        agentId: List<String>?,
        tags: List<String>?
    ): List<ZimSession> {
        // Each ifNull flag is true only when its list has entries. A null or empty list is sent as
        // an empty list with a false flag. Statuses are passed as enum names.
        return queries.selectSessionsFiltered(
            ifNullStatus = !status.isNullOrEmpty(),
            status = status.orEmpty().map { it.name },
            ifNullAgentId = !agentId.isNullOrEmpty(),
            agentId = agentId.orEmpty(),
            ifNullTag = !tags.isNullOrEmpty(),
            tagId = tags.orEmpty()
        ).executeAsList().map { it.toSession() }
    }

    override suspend fun getSessionDetails(
        agentId: String,
        channelIds: List<String>?,
        status: List<ZIMSessionStatus>?,
        tags: List<String>?
    ): List<ZimSession> {
        // Uses the same flag convention as above. Rows come back as SelectBotSessions and go
        // through the detailed mapping.
        return queries.selectSessionDetails(
            agentId = agentId,
            ifNullCids = !channelIds.isNullOrEmpty(),
            channelIds = channelIds.orEmpty(),
            ifNullStatus = !status.isNullOrEmpty(),
            status = status.orEmpty().map { it.name },
            ifNullTag = !tags.isNullOrEmpty(),
            tagId = tags.orEmpty()
        ).executeAsList().map { it.toSessionWithDetails() }
    }

    //* Session Search *//
    override suspend fun searchSessions(
        filter: String,
        agents: List<String>?,
        status: List<ZIMSessionStatus>?,
        tags: List<String>?
    ): List<ZimSession> {
        // filter is passed through unchanged. The agent, status and tag lists follow the same flag
        // convention.
        return queries.searchSessions(
            filter = filter,
            ifNullAgent = !agents.isNullOrEmpty(),
            agent = agents.orEmpty(),
            ifNullStatus = !status.isNullOrEmpty(),
            status = status.orEmpty().map { it.name },
            ifNullTag = !tags.isNullOrEmpty(),
            tagId = tags.orEmpty()
        ).executeAsList().map { it.toSession() }
    }

    override suspend fun getSessionsByType(
        status: List<ZIMSessionStatus>?,
        types: Collection<String>?
    ): List<ZimSession> {
        // types accepts any Collection, so a Set can be passed without conversion.
        return queries.selectSessionsByType(
            ifNullStatus = !status.isNullOrEmpty(),
            status = status.orEmpty().map { it.name },
            ifNullTypes = !types.isNullOrEmpty(),
            types = types.orEmpty()
        ).executeAsList().map { it.toSession() }
    }

    //* Session State Updates *//
    override suspend fun updateSessionFlag(sessionId: String, flag: Int) {
        // The DAO takes flag first and sessionId second.
        queries.updateSessionFlag(flag, sessionId)
    }

    override suspend fun updateSessionsByStatus(
        flag: String,
        isActive: List<ZIMSessionStatus>?,
        tags: List<String>?
    ) {
        // The flag string is bound to the channelIds parameter, and isActive is the status filter.
        queries.updateSessionsByStatus(
            channelIds = flag,
            ifNullStatus = !isActive.isNullOrEmpty(),
            status = isActive.orEmpty().map { it.name },
            ifNullTag = !tags.isNullOrEmpty(),
            tagId = tags.orEmpty()
        )
    }

    override suspend fun deleteSessionsByStatus(status: List<ZIMSessionStatus>?, tags: List<String>?) {
        // Both filters follow the flag convention, so null and empty lists behave the same.
        queries.deleteSessionsByStatus(
            ifNullStatus = !status.isNullOrEmpty(),
            status = status.orEmpty().map { it.name },
            ifNullTag = !tags.isNullOrEmpty(),
            tagId = tags.orEmpty()
        )
    }

    override suspend fun updateUnreadCount(sessionId: String, count: Int) {
        // count is widened to Long for storage, and toSession narrows it back with toInt.
        queries.updateUnreadCount(
            unreadMessagesCount = count.toLong(),
            id = sessionId
        )
    }

    //* Session Metadata *//
    override suspend fun updateSessionMeta(
        sessionId: String,
        subject: String,
        type: String,
        metadata: String
    ) {
        // sessionId is bound to the query's channelId parameter, and type to kind.
        queries.updateSessionMeta(
            channelId = sessionId,
            subject = subject,
            kind = type,
            meta = metadata
        )
    }

    override suspend fun updateSessionState(
        sessionId: String,
        state: ZIMSessionStatus,
        replyState: ZIMReplyStatus
    ) {
        // Both enums are stored by name, matching the valueOf calls in the read mappings.
        queries.updateSessionState(
            channelId = sessionId,
            status = state.name,
            replyStatus = replyState.name
        )
    }

    override suspend fun saveSession(session: ZimSession) {
        // The encodings here must stay in step with toSession and toSessionWithDetails. Enums are
        // stored by name and actor as required JSON.
        queries.insertSession(
            channelId = session.channelId,
            status = session.status.name,
            createdTime = session.createdTime,
            lastActiveTime = session.lastActiveTime,
            agentId = session.agentId,
            botId = session.botId,
            actor = JsonCodec.json().encodeToString(ZimActor.serializer(), session.actor),
            subject = session.subject,
            messagesCount = session.messagesCount,
            unreadMessagesCount = session.unreadMessagesCount,
            sessionId = session.id,
            replyStatus = session.replyStatus.name,
            integrationServiceId = session.integrationServiceId,
            contactId = session.contactId,
            agentLastActiveTime = session.agentLastActiveTime,
            contactLastActiveTime = session.contactLastActiveTime,
            meta = session.meta?.let {
                // A null meta list is stored as null rather than as encoded JSON.
                JsonCodec.json().encodeToString(
                    serializer = ListSerializer(ZIMMeta.serializer()),
                    value = it
                )
            },
            kind = session.kind,
            zohoService = session.zohoService?.let {
                JsonCodec.json().encodeToString(ZIMHostingServiceType.serializer(), it)
            }
        )
    }

    /**
     * valueOf throws IllegalArgumentException for a stored status or reply status that names no
     * enum constant. Malformed actor JSON makes decodeFromString throw, so one bad row fails the
     * whole list.
     */
    private fun Sessions.toSession() : ZimSession{
        return ZimSession(
            channelId = channelId,
            status = ZIMSessionStatus.valueOf(status),
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = agentId,
            botId = botId,
            actor = JsonCodec.json().decodeFromString(
                ZimActor.serializer(),
                actor
            ),
            subject = subject,
            messagesCount = messagesCount.toInt(),
            unreadMessagesCount = unreadMessagesCount.toInt(),
            id = sessionId,
            replyStatus = ZIMReplyStatus.valueOf(replyStatus),
            integrationServiceId = integrationServiceId,
            contactId = contactId,
            agentLastActiveTime = agentLastActiveTime,
            contactLastActiveTime = contactLastActiveTime,
            meta = meta?.let {
                // Only a non-null column is decoded, and a null meta stays null.
                JsonCodec.json().decodeFromString(
                    deserializer = ListSerializer(ZIMMeta.serializer()),
                    string = it
                )
            },
            kind = kind,
            zohoService = zohoService?.let {
                JsonCodec.json().decodeFromString(ZIMHostingServiceType.serializer(), it)}
        )
    }

    /**
     * Mirrors toSession field for field for the SelectBotSessions row type, so change both
     * together.
     */
    private fun SelectBotSessions.toSessionWithDetails(): ZimSession {
        return ZimSession(
            channelId = channelId,
            status = ZIMSessionStatus.valueOf(status),
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = agentId,
            botId = botId,
            actor = JsonCodec.json().decodeFromString(
                ZimActor.serializer(),
                actor
            ),
            subject = subject,
            messagesCount = messagesCount.toInt(),
            unreadMessagesCount = unreadMessagesCount.toInt(),
            id = sessionId,
            replyStatus = ZIMReplyStatus.valueOf(replyStatus),
            integrationServiceId = integrationServiceId,
            contactId = contactId,
            agentLastActiveTime = agentLastActiveTime,
            contactLastActiveTime = contactLastActiveTime,
            meta = meta?.let {
                JsonCodec.json().decodeFromString(
                    deserializer = ListSerializer(ZIMMeta.serializer()),
                    string = it
                )
            },
            kind = kind,
            zohoService = zohoService?.let {
                JsonCodec.json().decodeFromString(ZIMHostingServiceType.serializer(), it)}
        )
    }
}
