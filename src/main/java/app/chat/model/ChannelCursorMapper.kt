/*
 * Reads one nineteen-column result row into a value of any type R. mapChannelCursor pulls each
 * column by its zero-based index, then hands all of them, in the same order, to the transform
 * given at construction. That transform's shape matches BotChannelBuilder.buildBotChannel, which
 * makes SelectBotSessions. The mapper holds no state but the transform, so one instance can serve
 * every row.
 */
package app.chat.model

import db.driver.QueryCursor

class ChannelCursorMapper<R : Any>(
    private val transform: (
        channelId: String,
        status: String,
        createdTime: String,
        lastActiveTime: String,
        subject: String?,
        botId: String,
        actor: String,
        sourceService: String?,
        unreadCount: Long,
        version: Long,
        id: String,
        replyStatus: String,
        integrationServiceId: String,
        contactId: String,
        agentLastActiveTime: String,
        contactLastActiveTime: String,
        contactName: String?,
        kind: String,
        contactEmail: String?,
    ) -> R
) {
    fun mapChannelCursor(cursor: QueryCursor): R {
        // Every read except columns 4, 7, 16 and 18 is forced with !!, so a NULL in any other
        // column throws NullPointerException before the transform runs.
        val channelId = cursor.getString(0)!!
        val status = cursor.getString(1)!!
        val createdTime = cursor.getString(2)!!
        val lastActiveTime = cursor.getString(3)!!
        val subject = cursor.getString(4)
        val botId = cursor.getString(5)!!
        val actor = cursor.getString(6)!!
        val sourceService = cursor.getString(7)
        // Columns 8 and 9 come back as nullable Long and are likewise forced non-null.
        val unreadCount = cursor.getLong(8)!!
        val version = cursor.getLong(9)!!
        val id = cursor.getString(10)!!
        val replyStatus = cursor.getString(11)!!
        val integrationServiceId = cursor.getString(12)!!
        val contactId = cursor.getString(13)!!
        val agentLastActiveTime = cursor.getString(14)!!
        val contactLastActiveTime = cursor.getString(15)!!
        val contactName = cursor.getString(16)
        val kind = cursor.getString(17)!!
        val contactEmail = cursor.getString(18)
        return transform(
            channelId,
            status,
            createdTime,
            lastActiveTime,
            subject,
            botId,
            actor,
            sourceService,
            unreadCount,
            version,
            id,
            replyStatus,
            integrationServiceId,
            contactId,
            agentLastActiveTime,
            contactLastActiveTime,
            contactName,
            kind,
            contactEmail,
        )
    }
}
