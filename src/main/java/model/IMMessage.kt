package model

import com.zoho.im.sdk.core.domain.IMMessageDirection
import com.zoho.im.sdk.core.domain.IMMessageStatus
import com.zoho.im.sdk.core.domain.IMMessageType

/**
 * replyToMessage nests another IMMessage, so the generated equals, hashCode and toString walk the
 * whole reply chain. meta is compared by array reference.
 */
data class IMMessage(
    val id: String,
    val sessionId: String,
    val displayMessage: String,
    val createdTime: String,
    val statusUpdatedTime: String,
    val actor: IMActor,
    val direction: IMMessageDirection,
    val index: Long,
    val replyToMessage: IMMessage?,
    val attachment: IMAttachment?,
    val fullContentURL: String?,
    val contentType: String,
    val status: IMMessageStatus,
    val info: IMInformation?,
    val externalInfo: IMExternalInformation?,
    val location: AttachmentInfo?,
    val layout: IMLayout?,
    val template: IMTemplateLayout?,
    val meta: Array<IMMeta>?,
    val isRead: Boolean,
    val type: IMMessageType,
    val kind: String
)
