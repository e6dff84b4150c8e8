/*
 * Reduces an app.article.Article, from a different package than app.article2, to an
 * ArticleListModel. Its articleId becomes id, and seven other fields are copied by name.
 */
package app.article3

import app.article.Article

fun Article.toArticleListModel(): ArticleListModel {
    return ArticleListModel(
        id = articleId,
        departmentId = departmentId,
        title = title,
        locale = locale,
        creatorName = creatorName,
        createdTime = createdTime,
        categoryName = categoryName,
        modifiedTime = modifiedTime
    )
}
