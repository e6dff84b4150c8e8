/*
 * Wraps the comments array of a history response; each element decodes as a NetworkHistoryComment.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkHistoryCommentResponse")
data class NetworkHistoryCommentResponse(
    val comments: List<NetworkHistoryComment>,
)
