/*
 * Holds one chat session as an immutable record that kotlinx.serialization can encode and decode,
 * along with a readable text form. It nests a ZimActor and an optional list of ZIMMeta, and reuses
 * status, reply-status and hosting-service types from com.zoho.im.core.
 */
package zim.model

import com.zoho.im.core.ZIMHostingServiceType
import com.zoho.im.core.domain.model.ZIMReplyStatus
import com.zoho.im.core.domain.model.ZIMSessionStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName gives this class the serial name of the core ZIMSession class, so polymorphic
 * output labels it that way. Parameters with defaults, such as status, subject, replyStatus and
 * zohoService, may be missing from the input, but any other missing key makes decoding fail.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMSession")
data class ZimSession(val channelId: String,
                      val status: ZIMSessionStatus = ZIMSessionStatus.UNKNOWN,
                      val createdTime: String,
                      val lastActiveTime: String,
                      val agentId: String?,
                      val botId: String?,
                      val actor: ZimActor,
                      val subject: String? = null,
                      val messagesCount: Int,
                      val unreadMessagesCount: Int,
                      val id: String,
                      val replyStatus: ZIMReplyStatus = ZIMReplyStatus.UNKNOWN,
                      val integrationServiceId: String,
                      val contactId: String,
                      val agentLastActiveTime: String,
                      val contactLastActiveTime: String,
                      val meta: List<ZIMMeta>?,
                      val kind: String,
                      val zohoService: ZIMHostingServiceType? = null) {

    /**
     * Replaces the generated toString so the text starts with ZIMSession, not ZimSession. Fields
     * appear in constructor order, and null values print as null.
     */
    override fun toString(): String =
        "ZIMSession(channelId=$channelId, status=$status, createdTime=$createdTime, lastActiveTime=$lastActiveTime" +
            ", agentId=$agentId, botId=$botId, actor=$actor, subject=$subject, messagesCount=$messagesCount" +
            ", unreadMessagesCount=$unreadMessagesCount, id=$id, replyStatus=$replyStatus, integrationServiceId=$integrationServiceId" +
            ", contactId=$contactId, agentLastActiveTime=$agentLastActiveTime, contactLastActiveTime=$contactLastActiveTime, meta=$meta" +
            ", kind=$kind, zohoService=$zohoService)"
}
