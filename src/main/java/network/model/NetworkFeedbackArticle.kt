/*
 * Serializable model of a feedback article, with its id, web URL, author, title and locale.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class NetworkFeedbackArticle(
    val id: Long,
    val webUrl: String,
    val author: User2,
    val title: String,
    val locale: String
)
