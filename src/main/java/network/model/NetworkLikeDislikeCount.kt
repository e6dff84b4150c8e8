/*
 * Serializable record pairing an integer count with an action string.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkLikeDislikeCount(
    val count: Int,
    val action: String,
)
