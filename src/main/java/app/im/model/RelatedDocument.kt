package app.im.model

/**
 * Represents a related document
 */
data class RelatedDocument(
    val id: Long,
    val permission: String,
    val locale: String,
    val title: String,
    val type: String,
    val url: String
)
