/*
 * Slim article record with ids, title, locale, category name, and nullable creator name and
 * timestamps.
 */
package app.article3

data class ArticleListModel(
    val id: Long,
    val departmentId: Long,
    val title: String,
    val locale: String,
    val creatorName: String?,
    val createdTime: String?,
    val categoryName: String,
    val modifiedTime: String?
)
