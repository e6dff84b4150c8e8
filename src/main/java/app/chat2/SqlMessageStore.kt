/*
 * Stores chat messages in SQL tables through BotDao and converts between ZIMMessage objects and
 * stored Message rows. sendChatMessage writes structured fields as JSON strings using
 * HttpClientFactory.json, and toMessage decodes the same columns on read, so the two argument
 * lists must stay field-for-field in step. Full content is kept in a separate table under a
 * composite key that the writer and the reader both build with compositeKey. Attachment meta is a
 * JSON list that can be read, appended to and rewritten. The constructor creates all tables before
 * any other call can reach them.
 */
package app.chat2

import app.agent.photo.HttpClientFactory
import app.agent.photo.PageRequest
import app.session3.BotDao
import app.session3.Message
import com.zoho.im.core.ZIMSortOrder
import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import zim.model.Attachment2
import zim.model.Location2
import zim.model.MessageForward
import zim.model.TemplateLayout
import zim.model.ZIMAction
import zim.model.ZIMInformation
import zim.model.ZIMLayout
import zim.model.ZIMMessage
import zim.model.ZIMMeta
import zim.model.ZimActor

class SqlMessageStore(
    private val queries: BotDao
) : ChatService {

    /**
     * Table creation runs on every construction, before any query method can run against the
     * tables.
     */
    init {
        queries.createSessionsTable()
        queries.createMessagesTable()
        queries.createMessageFullContentsTable()
        queries.createSessionAttachmentTable()
    }

    /**
     * Reverses the encoding in sendChatMessage: required JSON columns are always decoded, and
     * nullable ones are decoded only when present. The stored meta list becomes an array, and
     * isRead is true only for the value 1L, so any other stored number reads as unread.
     */
    private fun Message.toMessage(): ZIMMessage {
        return ZIMMessage(
            id,
            sessionId,
             displayMessage,
              createdTime,
            statusUpdatedTime,
            HttpClientFactory.json.decodeFromString<ZimActor>(actor),
            HttpClientFactory.json.decodeFromString<ZIMMessageDirection>(direction),
            indexValue,
            replyToMessage?.let { HttpClientFactory.json.decodeFromString<ZIMMessage>(it) },
            attachment?.let { HttpClientFactory.json.decodeFromString<Attachment2>(it) },
            fullContentUrl,
            contentType,
            HttpClientFactory.json.decodeFromString<ZIMMessageStatus>(status),
            info?.let { HttpClientFactory.json.decodeFromString<ZIMInformation>(it) },
            externalInfo?.let { HttpClientFactory.json.decodeFromString<MessageForward>(it) },
            location?.let { HttpClientFactory.json.decodeFromString<Location2>(it) },
            layout?.let { HttpClientFactory.json.decodeFromString<ZIMLayout>(it) },
            template?.let { HttpClientFactory.json.decodeFromString<TemplateLayout>(it) },
            meta?.let { HttpClientFactory.json.decodeFromString<List<ZIMMeta>>(it) }?.toTypedArray(),
            isRead == 1L,
            HttpClientFactory.json.decodeFromString<ZIMMessageType>(type),
            action?.let { HttpClientFactory.json.decodeFromString<ZIMAction>(it) },
            kind
        )
    }

    /**
     * For example, session "s1" and message "m9" give "s1#m9"; updateChatTopic and leaveChannel
     * must build the key the same way to meet on one row.
     */
    private fun compositeKey(sessionId: String, messageId: String): String {
        return "$sessionId#$messageId"
    }

    /**
     * Looks up one message by both session and message id and returns null when no row matches.
     */
    override suspend fun joinChannel(
        sessionId: String,
        messageId: String,
    ): ZIMMessage? {
        return queries
            .selectMessageForSessionIdAndMessageId(sessionId, messageId)
            .executeAsOneOrNull()
            ?.toMessage()
    }

    /**
     * Returns the text saved by updateChatTopic under the same composite key, or null when nothing
     * was stored.
     */
    override suspend fun leaveChannel(
        sessionId: String,
        messageId: String,
    ): String? {
        val key = compositeKey(sessionId, messageId)
        val row = queries.selectMessageFullContent(key).executeAsOneOrNull()
        return row?.fullContent
    }

    override suspend fun deleteChat(messageId: String) {
        queries.deleteMessage(messageId)
    }

    /**
     * Returns the maxIndex column of the single row from getMaxIndex, which may be null.
     */
    override suspend fun getChat(sessionId: String): Long? {
        return queries.getMaxIndex(sessionId).executeAsOne().maxIndex
    }

    /**
     * Stores the topic text as full content under the composite key, where leaveChannel later
     * reads it.
     */
    override suspend fun updateChatTopic(
        sessionId: String,
        messageId: String,
        topic: String,
    ) {
        val key = compositeKey(sessionId, messageId)
        queries.insertMessageFullContent(key, topic)
    }

    /**
     * Builds a map from each given id to the row returned by selectLastMessagesForSessionId for
     * that id.
     */
    override suspend fun markRead(ids: List<String>): Map<String, ZIMMessage>  {
        val result = HashMap<String, ZIMMessage>(ids.size)
        for (id in ids) {
            // Ids with no row are skipped, so the result can be smaller than the input, and a
            // repeated id just overwrites its own entry.
            val row = queries.selectLastMessagesForSessionId(id).executeAsOneOrNull() ?: continue
            result[id] = row.toMessage()
        }
        return result
    }


    override suspend fun archiveChat(messageId: String): ZIMMessage? {
        return queries.selectMessageForMessageId(messageId)
            .executeAsOneOrNull()
            ?.toMessage()
    }


    /**
     * Returns null when the message row or its meta column is missing; otherwise decodes the
     * stored JSON list into an array.
     */
    suspend fun loadAttachments(messageId: String): Array<ZIMMeta>? {
        val meta = queries.selectMetaForMessageId(messageId).executeAsOneOrNull()?.meta ?: return null
        return HttpClientFactory.json.decodeFromString<List<ZIMMeta>>(meta).toTypedArray()
    }


    /**
     * The arguments follow the insertMessage column order, and kind comes before action here,
     * while toMessage passes action before kind.
     */
    override suspend fun sendChatMessage(message: ZIMMessage) {
        queries.insertMessage(
            message.messageId,
            message.sessionId,
            message.displayMessage,
            message.createdTime,
            message.statusUpdatedTime,
            HttpClientFactory.json.encodeToString(message.actor),
            HttpClientFactory.json.encodeToString(message.direction),
            message.index,
            message.replyToMessage?.let { HttpClientFactory.json.encodeToString(it) },
            message.attachment?.let { HttpClientFactory.json.encodeToString(it) },
            message.fullContentURL,
            message.contentType,
            HttpClientFactory.json.encodeToString(message.status),
            message.info?.let { HttpClientFactory.json.encodeToString(it) },
            message.externalInfo?.let { HttpClientFactory.json.encodeToString(it) },
            message.location?.let { HttpClientFactory.json.encodeToString(it) },
            message.layout?.let { HttpClientFactory.json.encodeToString(it) },
            message.template?.let { HttpClientFactory.json.encodeToString(it) },
            message.meta?.let { HttpClientFactory.json.encodeToString(it.toList()) },
            if (message.isRead) 1L else 0L,
            HttpClientFactory.json.encodeToString(message.type),
            message.kind,
            message.action?.let { HttpClientFactory.json.encodeToString(it) },
        )
    }

    /**
     * Removes every stored message for the session instead of loading any history.
     */
    override suspend fun fetchHistory(sessionId: String) {
        queries.deleteMessagesForSession(sessionId)
    }

    /**
     * Decodes the existing list and writes a new one, so two concurrent calls for one message can
     * each miss the other's entries.
     */
    override suspend fun addAttachments(
        messageId: String,
        attachments: Array<ZIMMeta>
    ) {
        // Appends the new entries to whatever is already stored for the message
        val existing = loadAttachments(messageId)
        // Stored entries come first and new ones follow, with no de-duplication, so adding the
        // same meta twice keeps both copies.
        val merged = buildList {
            existing?.let { addAll(it) }
            addAll(attachments)
        }

        val json = HttpClientFactory.json.encodeToString(merged)
        queries.updateMessageMeta(json,messageId)
    }
    override suspend fun searchChats(
        sessionId: String,
        order: ZIMSortOrder,
        query: String?,
        page: PageRequest?,
    ): List<ZIMMessage> {
        // The flag tells the query whether to filter by text; a missing query is replaced so the
        // text parameter is never null.
        val hasQuery = query != null
        val queryText = query ?: ""

        // Page bounds are passed as an inclusive start/end index range
        val rows = when (order) {
            ZIMSortOrder.ASC -> {
                if (page != null) {
                    // With offset 20 and count 10 the range is 20 to 29, which covers count rows
                    // starting at offset.
                    queries.selectMessageForSessionIdInRangeAsc(
                        sessionId,
                        page.offset.toLong(),
                        page.offset.toLong() + page.count - 1,
                        hasQuery,
                        queryText
                    ).executeAsList()
                } else {
                    queries.selectMessageForSessionIdAsc(
                        sessionId,
                        hasQuery,
                        queryText
                    ).executeAsList()
                }
            }

            else -> {
                // Any order other than ASC falls through to the descending queries, and paging
                // uses the same inclusive bounds.
                if (page != null) {
                    queries.selectMessageForSessionIdInRangeDesc(
                        sessionId,
                        page.offset.toLong(),
                        page.offset.toLong() + page.count - 1,
                        hasQuery,
                        queryText
                    ).executeAsList()
                } else {
                    queries.selectMessageForSessionIdDesc(
                        sessionId,
                        hasQuery,
                        queryText
                    ).executeAsList()
                }
            }
        }

        // Every selected row goes through the same JSON decoding as single lookups, so one
        // malformed column makes the whole call fail.
        return rows.map { it.toMessage() }
    }
}
