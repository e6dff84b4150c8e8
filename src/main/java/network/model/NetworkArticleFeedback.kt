/*
 * Describes one piece of feedback on an article, decoded with kotlinx.serialization, with the
 * related article always included.
 */
package network.model

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ticket, resolution and contact fields default to null, so they may be left out of the JSON;
 * resolution stays an untyped JsonObject.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleFeedback")
data class NetworkArticleFeedback(
    val id: Long,
    val status: String,
    val content: String,
    val contactId: Long?,
    val createdTime: String,
    val ticketId: Long?,
    val article: NetworkFeedbackArticle,
    val ticket: NetworkArticleFeedbackTicket? = null,
    val resolution: JsonObject? = null,
    val contact: NetworkArticleFeedbackContact? = null
)
