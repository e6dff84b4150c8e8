/*
 * Holds one session record of nineteen fields and prints it as a multi-line labelled block. botId
 * is required here, while agentId, subject, meta and providerService may be null.
 */
package app.session3

/**
 * Being a data class, equals, hashCode and copy cover every constructor field, so two instances
 * holding the same values compare equal.
 */
data class SelectBotSessions (
    val channelId: String,
    val status: String,
    val createdTime: String,
    val lastActiveTime: String,
    val agentId: String?,
    val botId: String,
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
     * trimMargin strips each line's leading whitespace up to and including the bar, so the block
     * prints flush left. A null field prints as the word null.
     */
    override fun toString(): String = """
    |SelectBotSessions [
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
