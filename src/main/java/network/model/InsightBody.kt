/*
 * Serializable wrapper placing a list of article insights under the JSON key data.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class InsightBody(val data: List<NetworkArticleInsights>)
