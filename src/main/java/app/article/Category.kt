/*
 * Holds one category row: org, root and optional parent ids, name, level, order, article counts,
 * locale and translations.
 */
package app.article

data class Category (
    val orgId: Long,
    val rootCategoryId: Long,
    val parentId: Long?,
    val categoryId: Long,
    val name: String,
    val description: String?,
    val level: Long,
    val categoryOrder: Long,
    val allArticlesCount: Long,
    val publicArticlesCount: Long,
    val locale: String?,
    val translations: String?
)
