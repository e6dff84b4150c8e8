/*
 * Serializable model holding a help center locale's code, display name, status and type.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class HelpCenterLocale(
    val locale: String,
    val name: String,
    val status: String,
    val type: String
)
