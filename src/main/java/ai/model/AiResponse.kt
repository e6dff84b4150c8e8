/*
 * Immutable AI reply holding text, language, related documents and optional source.
 */
package ai.model

data class AiResponse(
    val text: String,
    val language: String,
    val relatedDocs: List<RelatedDocument> = emptyList(),
    val source: String? = null,
)
