/*
 * Holds one feedback contact decoded by kotlinx.serialization; only photoURL may be null.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkArticleFeedbackContact(
    val id: Long,
    val name: String,
    val type: String,
    val photoURL: String?,
    val webUrl: String,
)
