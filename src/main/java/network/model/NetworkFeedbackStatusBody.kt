/*
 * Serializable body carrying a single status string for network feedback.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class NetworkFeedbackStatusBody(
    val status: String
)
