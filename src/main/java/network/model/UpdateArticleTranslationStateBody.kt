/*
 * Serializable body wrapping article locale state maps in a JSON list named translations.
 */
package network.model

import kotlinx.serialization.Serializable

@Serializable
data class UpdateArticleTranslationStateBody(val translations: List<ArticleLocaleStateMap>)
