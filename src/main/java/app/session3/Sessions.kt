/*
 * Holds one session record of nineteen fields and prints it as a multi-line labelled block.
 * agentId, botId, subject, meta and providerService may all be null.
 */
package app.session3

/**
 * The fields are the same as in SelectBotSessions except that botId is nullable. Any
 * SelectBotSessions maps into this type field by field, but a Sessions with a null botId cannot
 * map back.
 */
data class Sessions (
    val channelId: String,
    val status: String,
    val createdTime: String,
    val lastActiveTime: String,
    val agentId: String?,
    val botId: String?,
    val actor: String,
    val subject: String?,
    val messagesCount: Long,
    val unreadMessagesCount: Long,
    val id: String,
    val replyStatus: String,
    val integrationServiceId: String,
    val contactId: String,
    val agentLastActiveTime: String,
    val contactLastActiveTime: String,
    val meta: String?,
    val kind: String,
    val providerService: String?
) {
    /**
     * Fields print in constructor order, and trimMargin removes the indentation before each bar.
     */
    override fun toString(): String = """
    |Sessions [
    |  channelId: $channelId
    |  status: $status
    |  createdTime: $createdTime
    |  lastActiveTime: $lastActiveTime
    |  agentId: $agentId
    |  botId: $botId
    |  actor: $actor
    |  subject: $subject
    |  messagesCount: $messagesCount
    |  unreadMessagesCount: $unreadMessagesCount
    |  id: $id
    |  replyStatus: $replyStatus
    |  integrationServiceId: $integrationServiceId
    |  contactId: $contactId
    |  agentLastActiveTime: $agentLastActiveTime
    |  contactLastActiveTime: $contactLastActiveTime
    |  meta: $meta
    |  kind: $kind
    |  providerService: $providerService
    |]
    """.trimMargin()
}
