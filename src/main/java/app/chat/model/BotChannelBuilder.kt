/*
 * Turns nineteen session-row values into a SelectBotSessions. Its parameter list matches the
 * transform that ChannelCursorMapper takes, so buildBotChannel can be passed there by reference,
 * and the cursor's column order then decides which argument gets which value.
 */
package app.chat.model

import app.session3.SelectBotSessions

object BotChannelBuilder {
    fun buildBotChannel(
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
    ): SelectBotSessions {
        // Several values change name on the way in: subject goes to agentId, sourceService to
        // subject, unreadCount to messagesCount, version to unreadMessagesCount, contactName to
        // meta and contactEmail to providerService; the rest keep their names.
        return SelectBotSessions(
            channelId = channelId,
            status = status,
            createdTime = createdTime,
            lastActiveTime = lastActiveTime,
            agentId = subject,
            botId = botId,
            actor = actor,
            subject = sourceService,
            messagesCount = unreadCount,
            unreadMessagesCount = version,
            id = id,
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
