/*
 * Carries one article attachment decoded with kotlinx.serialization; only createdTime accepts
 * null, and no field has a default value.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleAttachment")
data class NetworkArticleAttachment(
    val resourceId: String,
    val name: String,
    val extension: String,
    val size: Long,
    val downloadUrl: String,
    val viewUrl: String,
    val createdTime: String?,
)
