package network.model

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Network model for article comment data from API
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleComment")
data class NetworkArticleComment(
        val id: Long,
        val commenterName: String,
        val commentedTime: String,
        val commenterId: Long,
        val modifiedTime: String,
        val isPublic: Boolean,
        val content: String,
        val contentType: String,
        val encodedContent: String,
        val commenter: JsonObject,
        val status: String,
        val ticket: JsonObject?,
        val hashtags: JsonArray,
        val mentions: JsonObject,
        val attachments: List<NetworkArticleCommentAttachment>
)
