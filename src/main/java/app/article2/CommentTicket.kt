/*
 * Serializable ticket record with an id, a nullable ticket number, a trashed flag and a web URL.
 */
package app.article2

import kotlinx.serialization.Serializable

@Serializable
data class CommentTicket(
    val id: Long,
    val ticketNumber: String?,
    val isTrashed: Boolean,
    val webUrl: String
)
