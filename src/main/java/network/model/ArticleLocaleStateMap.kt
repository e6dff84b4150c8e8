/*
 * Pairs one locale with its translation state, both plain strings, serialized through kotlinx
 * under a fixed serial name.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zoho.desk.data.network.model.ArticleLocaleStateMap")
data class ArticleLocaleStateMap(
    val locale: String,
    val translationState: String,
) {

    companion object
}
