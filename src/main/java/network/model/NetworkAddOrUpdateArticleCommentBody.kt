/*
 * Holds the fields sent when adding or updating an article comment. Nothing has a default, so
 * callers must supply every value.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkAddOrUpdateArticleCommentBody")
data class NetworkAddOrUpdateArticleCommentBody(
    val attachmentIds: List<String>,
    val content: String,
    val contentType: String,
    val isPublic: Boolean
)
