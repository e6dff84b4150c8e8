/*
 * Reads a nineteen-column session row and forwards the values in column order to the transform
 * given at construction, returning whatever R that transform builds. Its transform shape matches
 * ChannelRecordBuilder.buildChannelRecord, which turns the row into a Sessions. It differs from
 * ChannelCursorMapper at column 5, which is nullable here, so the two transforms are not
 * interchangeable.
 */
package app.chat.model

import db.driver.QueryCursor

class Record19CursorMapper<R : Any>(
    private val transform: (
        channelId: String,
        status: String,
        createdTime: String,
        lastActiveTime: String,
        subject: String?,
        sourceService: String?,
        actor: String,
        avatarUrl: String?,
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
    fun mapRecord19(cursor: QueryCursor): R {
        // A NULL in columns 0 to 3, 6, 8 to 15 or 17 makes the !! throw NullPointerException;
        // columns 4, 5, 7, 16 and 18 pass null through.
        val channelId = cursor.getString(0)!!
        val status = cursor.getString(1)!!
        val createdTime = cursor.getString(2)!!
        val lastActiveTime = cursor.getString(3)!!
        val subject = cursor.getString(4)
        val sourceService = cursor.getString(5)
        val actor = cursor.getString(6)!!
        val avatarUrl = cursor.getString(7)
        // Columns 8 and 9 are the only numeric columns.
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
            sourceService,
            actor,
            avatarUrl,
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
