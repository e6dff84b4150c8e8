/*
 * Serializable feedback ticket record with optional trash details.
 */
package network.model

import kotlinx.serialization.Serializable

/**
 * If the trash keys are absent, deletedBy and deletedTime decode to null and isTrashed to false.
 */
@Serializable
data class NetworkArticleFeedbackTicket(
    val id: Long,
    val ticketNumber: String,
    val webUrl: String,
    val deletedBy: User? = null,
    val deletedTime: String? = null,
    val isTrashed: Boolean = false,
)
