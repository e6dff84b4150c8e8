/*
 * Immutable serializable record describing a bot service; all six properties are required and
 * non-null.
 */
package zim.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed, independent of this class's own package.
 */
@Serializable
@SerialName("com.zoho.im.core.domain.model.BotService")
data class BotService(
    val logoURL: String,
    val domain: String,
    val provider: Provider,
    val label: String,
    val kind: String,
    val id: String
)
