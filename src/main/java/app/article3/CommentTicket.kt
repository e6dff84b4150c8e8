package app.article3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so this can be passed in an Android Bundle or Intent.
 */
@Parcelize
data class CommentTicket(
    /**
     * The unique identifier of the ticket.
     */
    val id: Long,
    /**
     * The ticket number associated with the ticket.
     */
    val ticketNumber: String?,
    /**
     * A boolean indicating whether the ticket is trashed.
     */
    val isTrashed: Boolean,
    /**
     * The web URL of the ticket.
     */
    val webUrl: String
) : Parcelable
