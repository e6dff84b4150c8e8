/*
 * Holds one change event on an article locale, with optional old and new values.
 */
package app.article

data class ArticleHistory(val orgId: Long, val articleId: Long, val locale: String, val event: String, val eventTime: String, val oldValue: String?, val newValue: String?, val userId: Long, val userName: String, val userPhotoUrl: String?)
