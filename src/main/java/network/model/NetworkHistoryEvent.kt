package network.model

import c60.b0_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial names are fixed so that the polymorphic type values stay the same on the wire.
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent")
sealed class NetworkHistoryEvent {
    /**
     * Every event type overrides these five, so code holding only the base type can read them
     * without checking which event it is.
     */
    abstract val articleId: Long
    abstract val locale: String
    abstract val event: String
    abstract val eventTime: String
    abstract val user: User2

    /**
     * The data field defaults to null, so input without it still decodes; being a var, it can be
     * filled in after construction.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommentAdded")
    data class CommentAdded(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val addedCommentId: Long,
        var addedCommentData: b0_2? = null
    ) : NetworkHistoryEvent()
    /**
     * Same shape as CommentAdded, keyed by the edited comment's id.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommentEdited")
    data class CommentEdited(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val editedCommentId: Long,
        var editedCommentData: b0_2? = null
    ) : NetworkHistoryEvent()

}
