/*
 * One article history event per locale; oldValue, newValue and userPhotoUrl may be null.
 */
package app.article2

data class ArticleHistoryEvent(
        val orgId: Long,
        val articleId: Long,
        val locale: String,
        val event: String,
        val eventTime: String,
        val oldValue: String?,
        val newValue: String?,
        val userId: Long,
        val userName: String,
        val userPhotoUrl: String?
)
