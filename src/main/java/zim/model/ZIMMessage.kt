/*
 * Holds one chat message as an immutable serializable record, with optional links to a replied-to
 * message, attachment, location, layout, template and meta entries, plus a messageId alias for id.
 */
package zim.model

import com.zoho.im.core.domain.model.ZIMMessageDirection
import com.zoho.im.core.domain.model.ZIMMessageStatus
import com.zoho.im.core.domain.model.ZIMMessageType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName fixes the serialized class name, so encoded data that names that type still maps
 * to this class in package zim.model; status and type fall back to UNKNOWN when the input omits
 * them.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMMessage")
data class ZIMMessage(
    val id: String,
    val sessionId: String,
    val displayMessage: String,
    val createdTime: String,
    val statusUpdatedTime: String,
    val actor: ZimActor,
    val direction: ZIMMessageDirection,
    val index: Long,
    val replyToMessage: ZIMMessage?,
    val attachment: Attachment2?,
    val fullContentURL: String?,
    val contentType: String,
    val status: ZIMMessageStatus = ZIMMessageStatus.UNKNOWN,
    val info: ZIMInformation?,
    val externalInfo: MessageForward?,
    val location: Location2?,
    val layout: ZIMLayout?,
    val template: TemplateLayout?,
    val meta: Array<ZIMMeta>?,
    val isRead: Boolean,
    val type: ZIMMessageType = ZIMMessageType.UNKNOWN,
    val action: ZIMAction?,
    val kind: String
) {
    /** The message id, as the chat code reads it. */
    val messageId: String get() = id
}
