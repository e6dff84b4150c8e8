/*
 * Serializable body carrying resolution text, with content type PLAIN_TEXT unless the caller gives
 * another.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class NetworkFeedbackResolutionBody(
    val resolution: String,
    val contentType: String = "PLAIN_TEXT"
)
