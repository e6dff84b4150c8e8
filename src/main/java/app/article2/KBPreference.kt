/*
 * Serializable per-organization preference held as a string key-value pair.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the serialized type name apart from this package.
 */
@Serializable
@SerialName("com.zoho.desk.domain.model.KBPreference")
data class KBPreference(
    val orgId: Long,
    val preferenceKey: String,
    val preferenceValue: String
)
