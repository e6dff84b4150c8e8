/*
 * Declares the SQLDelight queries of the messaging database. Every read returns a Query that runs
 * only when a caller executes it. Transacter lets several writes share one transaction, and the
 * create*Table calls set up the schema. Stored flags such as isActive and isRead are Long, while
 * the filter switches are Boolean. Most session selects and deletes pair each id or status
 * collection with a Boolean, and callers pass both together.
 */
package app.session3

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * The queries of the instant-messaging database (organizations, channels, bots, sessions,
 * messages), as app.chat.model.ChatQueries implements them over a SqlDriver.
 */
interface BotDao : Transacter {
    /**
     * Like every update here, the new values come first and the row id comes last. All of them are
     * Strings, so swapped arguments still compile.
     */
    fun updateSessionStatus(status: String, replyStatus: String, id: String)
    fun createOrganizationsTable()
    /**
     * Takes 23 positional arguments, most of them Strings, so named arguments keep each value in
     * its column. replyToMessage, attachment, fullContentURL, info, externalInfo, location,
     * layout, template, meta and action may be null. indexValue and isRead are Long.
     */
    fun insertMessage(id: String, sessionId: String, displayMessage: String, createdTime: String, statusUpdatedTime: String, actor: String, direction: String, indexValue: Long, replyToMessage: String?, attachment: String?, fullContentURL: String?, contentType: String, status: String, info: String?, externalInfo: String?, location: String?, layout: String?, template: String?, meta: String?, isRead: Long, type: String, kind: String, action: String?)
    /**
     * agentId is nullable, so a session can be stored with no agent. updateSessionBot accepts a
     * null botId the same way.
     */
    fun updateSessionAgent(agentId: String?, id: String)
    fun updateUnreadMessagesCount(unreadMessagesCount: Long, id: String)
    fun selectLastMessagesForSessionId(sessionId: String): Query<Message>
    fun updateSessionActiveTimes(lastActiveTime: String, contactLastActiveTime: String, agentLastActiveTime: String, id: String)
    fun updateMessagesCount(messagesCount: Long, id: String)
    /**
     * Takes no agent id, unlike deleteSessionsForAgent, but it has the same four filter
     * parameters.
     */
    fun deleteSessionsWithoutAgent(enableAgentFilter: Boolean, statusList: MutableCollection<String>, statusFilterDisabled: Boolean, channelIds: MutableCollection<String>)
    fun deleteMessage(id: String)
    fun selectAllOrganizations(): Query<Organization>
    /**
     * modifiedAfter is a String and is passed along with dateFilterDisabled. The Desc and InRange
     * selects take the same pair.
     */
    fun selectMessageForSessionIdAsc(sessionId: String, dateFilterDisabled: Boolean, modifiedAfter: String): Query<Message>
    fun selectChannel(id: String): Query<Channel>
    fun selectMessageForSessionIdInRangeDesc(sessionId: String, fromIndex: Long, toIndex: Long, dateFilterDisabled: Boolean, modifiedAfter: String): Query<Message>
    /**
     * Has exactly the parameters of selectSessions.
     */
    fun selectBotSessions(agentId: String?, enableAgentFilter: Boolean, botIdsList: MutableCollection<String>, isBotFilterDisabled: Boolean, statusList: MutableCollection<String>, isSessionStatusFilterDisabled: Boolean, channelIds: MutableCollection<String>): Query<Sessions>
    fun selectSession(id: String): Query<Sessions>
    fun deleteSessionsForAgent(agentId: String?, enableAgentFilter: Boolean, statusList: MutableCollection<String>, statusFilterDisabled: Boolean, channelIds: MutableCollection<String>)
    fun selectSessions(agentId: String?, enableAgentFilter: Boolean, botIdsList: MutableCollection<String>, isBotFilterDisabled: Boolean, statusList: MutableCollection<String>, isSessionStatusFilterDisabled: Boolean, channelIds: MutableCollection<String>): Query<Sessions>
    fun selectAllChannels(noIdFilter: Boolean, idsOfValidChannels: MutableCollection<String>): Query<Channel>
    fun createBotsTable()
    fun selectMessageForSessionIdDesc(sessionId: String, dateFilterDisabled: Boolean, modifiedAfter: String): Query<Message>
    fun createMessageFullContentsTable()
    fun selectMessageForMessageId(id: String): Query<Message>
    fun selectMessageForSessionIdInRangeAsc(sessionId: String, fromIndex: Long, toIndex: Long, dateFilterDisabled: Boolean, modifiedAfter: String): Query<Message>
    /**
     * Takes a Boolean and a collection of channel ids, like selectAllChannels.
     */
    fun selectActiveChannels(noAgentFilter: Boolean, idsOfValidChannels: MutableCollection<String>): Query<Channel>
    fun selectMessageForSessionIdAndMessageId(sessionId: String, id: String): Query<Message>
    fun getMaxIndex(sessionId: String): Query<MaxIndex>
    fun insertMessageFullContent(id: String, fullContent: String)
    fun selectBots(botIdsList: MutableCollection<String>): Query<Bot>
    fun selectUnassignedSessions(noAgentFilter: Boolean, statusList: MutableCollection<String>, statusFilterDisabled: Boolean, channelIds: MutableCollection<String>): Query<Sessions>
    /**
     * Is the only select with channelFilterDisabled and contactIds, in addition to the status and
     * channel filters.
     */
    fun selectSessionsWithContactId(noAgentFilter: Boolean, statusList: MutableCollection<String>, statusFilterDisabled: Boolean, channelIds: MutableCollection<String>, channelFilterDisabled: Boolean, contactIds: MutableCollection<String>): Query<Sessions>
    fun updateSessionBot(botId: String?, id: String)
    fun selectMessageFullContent(id: String): Query<MessageFullContent>
    /**
     * Returns its own SelectMetaForMessageId row type, not the full Message that
     * selectMessageForMessageId returns.
     */
    fun selectMetaForMessageId(id: String): Query<SelectMetaForMessageId>
    fun updateMessageMeta(meta: String?, id: String)
    fun createSessionAttachmentTable()
    fun createMessagesTable()
    fun createChannelsTable()
    /**
     * logoURL and accountName are nullable here, but insertChannel requires a non-null logoURL.
     */
    fun insertBot(id: String, botService: String, name: String, isActive: Long, createdTime: String, associatedChannels: String, accountName: String?, uuid: String, logoURL: String?, createdBy: String, kind: String)
    fun deleteAllChannels()
    fun insertChannel(id: String, integrationService: String, name: String, isActive: Long, isStorageEnabled: Long, createdTime: String, authenticationURL: String?, isAuthorizationPending: Long, accountName: String?, isSubscribed: Long, logoURL: String, createdBy: String, isOwner: Long, kind: String, isSandBox: Long)
    fun deleteMessagesForSession(sessionId: String)
    fun createAttachFormatTable()
    fun createSessionsTable()
    fun createCannedMessagesTable()
    /**
     * id comes after the message counts, not first as in insertMessage, insertBot and
     * insertChannel. meta, subject, agentId, botId and originService may be null.
     */
    fun insertSession(channelId: String, status: String, createdTime: String, lastActiveTime: String, agentId: String?, botId: String?, actor: String, subject: String?, messagesCount: Long, unreadMessagesCount: Long, id: String, replyStatus: String, integrationServiceId: String, contactId: String, agentLastActiveTime: String, contactLastActiveTime: String, meta: String?, kind: String, originService: String?)
}
