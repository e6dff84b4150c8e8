/*
 * Carries one ticket usage record for kotlinx.serialization; no field has a default, so every key
 * must be present, and only subject accepts null.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleTicketUsage")
data class NetworkArticleTicketUsage(val id: Long, val mappedTime: String, val ticketNumber: String,
                                     val subject: String?, val webUrl: String, val createdTime: String,
                                     val isTicketAccessible: Boolean)
