/*
 * Immutable description of one document linked to an AI reply.
 */
package ai.model

data class RelatedDocument(
    val id: Long,
    val permission: String,
    val locale: String,
    val title: String,
    val type: String,
    val url: String,
)
