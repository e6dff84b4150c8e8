/*
 * Holds an organization record for kotlinx serialization. No field has a default, so decoding
 * fails whenever a non-null field is absent.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name reuses the domain ZIMOrganization class path as this type's tag.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.ZIMOrganization")
data class ZimOrganization(
    val isDefault: Boolean,
    val portalName: String,
    val createdByZuId: String,
    val kind: String,
    val name: String,
    val createdTime: String,
    val createdByService: String,
    val id: String,
    val isPrivate: Boolean,
    val deactivatedTime: String?,
    val isActive: Boolean,
    val isCurrentlyLinked: Boolean
)
