/*
 * Describes one file attached to an article comment, as read and written with
 * kotlinx.serialization.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The previewUrl field is read from the JSON key previewurl and may be null.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleCommentAttachment")
data class NetworkArticleCommentAttachment(
    val id: Long,
    val name: String,
    val size: Long,
    @SerialName("previewurl")
    val previewUrl: String?,
    val href: String,
)
