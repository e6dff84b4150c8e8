/*
 * Builds Sessions records from nineteen values. The class implements a function type with exactly
 * those parameters, so its shared instance can be passed wherever such a function is expected.
 * Calling it goes through invoke to create, which forwards every argument positionally to the
 * Sessions constructor.
 */
package app.chat.model

import app.session3.Sessions

/**
 * This parameter order has to match invoke and create. Many neighbouring parameters are Strings,
 * so a swap would still compile and silently put values in the wrong fields.
 */
class ChatRecordFactory : (String, String, String, String, String?, String?, String, String?, Long, Long, String, String, String, String, String, String, String?, String, String?) -> Sessions {

    companion object {
        /**
         * The factory has no fields, so this one instance can be shared freely.
         */
        val instance = ChatRecordFactory()
    }

    fun create(
        channelId: String,
        status: String,
        createdTime: String,
        lastActiveTime: String,
        agentId: String?,
        subject: String?,
        actor: String,
        service: String?,
        unreadMessagesCount: Long,
        messageCount: Long,
        id: String,
        replyStatus: String,
        integrationServiceId: String,
        contactId: String,
        agentLastActiveTime: String,
        contactLastActiveTime: String,
        botId: String?,
        kind: String,
        channelName: String?): Sessions {
        // The arguments are passed positionally, so this order must match the order of the
        // Sessions constructor's parameters.
        return Sessions(
                channelId,
                status,
                createdTime,
                lastActiveTime,
                agentId,
                subject,
                actor,
                service,
                unreadMessagesCount,
                messageCount,
                id,
                replyStatus,
                integrationServiceId,
                contactId,
                agentLastActiveTime,
                contactLastActiveTime,
                botId,
                kind,
                channelName
        )
    }

    override fun invoke(channelId: String,
         status: String,
         createdTime: String,
         lastActiveTime: String,
         agentId: String?,
         subject: String?,
         actor: String,
         service: String?,
         unreadMessagesCount: Long,
         messageCount: Long,
         id: String,
         replyStatus: String,
         integrationServiceId: String,
         contactId: String,
         agentLastActiveTime: String,
         contactLastActiveTime: String,
         botId: String?,
         kind: String,
         channelName: String?): Sessions = create(channelId, status, createdTime, lastActiveTime, agentId, subject,
            actor, service, unreadMessagesCount, messageCount, id, replyStatus, integrationServiceId,
            contactId, agentLastActiveTime, contactLastActiveTime, botId, kind, channelName)
}
