/*
 * Describes a canned attachment by id, name, type, size, url and uuid.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field is an optional string, including size.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMCannedAttachment")
data class ZIMCannedAttachment(
    val id: String? = null,
    val name: String? = null,
    val type: String? = null,
    val size: String? = null,
    val url: String? = null,
    val uuid: String? = null
)
