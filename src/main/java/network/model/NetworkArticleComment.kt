package network.model

import kotlinx.serialization.json.JsonObject as b0_2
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
        val commenter: b0_2,
        val status: String,
        val ticket: b0_2?,
        val hashtags: JsonArray,
        val mentions: b0_2,
        val attachments: List<NetworkArticleCommentAttachment>
)
