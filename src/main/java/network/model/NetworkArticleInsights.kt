/*
 * Serializable record pairing action and interacted-user counts with a user type string.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkArticleInsights(
    val actionCount: Int,
    val interactedUsersCount: Int,
    val userType: String,
)
