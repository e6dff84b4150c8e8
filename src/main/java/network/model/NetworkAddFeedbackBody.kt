/*
 * Serializable body carrying one text value under the JSON key content.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkAddFeedbackBody(val content: String)
