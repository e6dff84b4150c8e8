package app.chat.model

import app.session3.Sessions

/**
 * Parameters follow the Record19CursorMapper and ThreadCursorMapper transform order, so
 * buildChannelRecord fits either by reference: each value lands in the Sessions field of its column
 * (the row's id arrives as id_ and lands in Sessions.id).
 */
object ChannelRecordBuilder {
    fun buildChannelRecord(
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
        id_: String,
        replyStatus: String,
        integrationServiceId: String,
        contactId: String,
        agentLastActiveTime: String,
        contactLastActiveTime: String,
        contactName: String?,
        kind: String,
        contactEmail: String?,
    ): Sessions {
        // The nullable fields (subject, sourceService, avatarUrl, contactName, contactEmail) pass
        // through as null, and nothing is defaulted.
        return Sessions(
            channelId = channelId,
            status = status,
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = subject,
            botId = sourceService,
            actor = actor,
            subject = avatarUrl,
            messagesCount = unreadCount,
            unreadMessagesCount = version,
            id = id_,
            replyStatus = replyStatus,
            integrationServiceId = integrationServiceId,
            contactId = contactId,
            agentLastActiveTime = agentLastActiveTime,
            contactLastActiveTime = contactLastActiveTime,
            meta = contactName,
            kind = kind,
            providerService = contactEmail,
        )
    }
}
