/*
 * Holds one chat message as an immutable value: ids, string timestamps, sender, direction, status,
 * read flag and optional content such as attachment, location, layout or template.
 */
package model

import com.zoho.im.sdk.core.domain.IMMessageDirection
import com.zoho.im.sdk.core.domain.IMMessageStatus
import com.zoho.im.sdk.core.domain.IMMessageType
import app.im.model.AttachmentInfo
import app.im.model.IMActor
import app.im.model.IMAttachment
import app.im.model.IMExternalInformation
import app.im.model.IMInformation
import app.im.model.IMLayout
import app.im.model.IMMeta
import app.im.model.IMTemplateLayout

/**
 * replyToMessage nests a full IMMessage, so replies chain until null; the generated equals
 * compares meta by array identity.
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
