/*
 * Serializable holder pairing a view name with two presence flags, under a fixed serial name.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticlePresence")
data class NetworkArticlePresence(
    val viewName: String,
    val isArticlePresent: Boolean,
    val isPresent: Boolean,
)
