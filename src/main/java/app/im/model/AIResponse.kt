package app.im.model

/**
 * AI response with its text, language, related documents and source.
 */
data class AIResponse(
    val text: String,
    val language: String,
    val relatedDocs: List<RelatedDocument> = emptyList(),
    val source: String? = null
)
