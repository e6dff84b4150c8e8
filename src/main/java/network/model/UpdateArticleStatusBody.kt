/*
 * Serializable body carrying a single status string for updating an article.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
public data class UpdateArticleStatusBody(
    val status: String
)
