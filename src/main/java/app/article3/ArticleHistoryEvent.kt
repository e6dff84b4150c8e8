package app.article3

/**
 * One recorded change to an article in a locale, with optional old and new values and the acting
 * user.
 */
data class ArticleHistoryEvent(
    val articleId: Long,
    val locale: String,
    val event: String,
    val eventTime: String,
    val oldValue: String?,
    val newValue: String?,
    val userId: Long,
    val userName: String,
    val userPhotoUrl: String?
) : BaseEntity()
