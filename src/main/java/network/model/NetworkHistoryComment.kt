/*
 * Describes one history comment for kotlinx.serialization; only ticketId may be null, and status
 * stays a raw string.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkHistoryComment")
data class NetworkHistoryComment(
    val id: Long,
    val ticketId: Long?,
    val isPublic: Boolean,
    val status: String,
    val isTrashed: Boolean,
)
