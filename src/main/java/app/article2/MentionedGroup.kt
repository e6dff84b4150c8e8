/*
 * Serializable record of a mentioned group with its id, name, offset, length and optional logo
 * URL.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized type name comes from SerialName, not this class's package.
 */
@Serializable
@SerialName("com.zoho.desk.domain.model.MentionedGroup")
data class MentionedGroup(
    val id: Long,
    val name: String,
    val offSet: Int,
    val length: Int,
    val logoUrl: String?
)
