/*
 * Bundles two article data dependencies into one value so they travel together.
 */
package app.article.usecases

import app.article.data.ArticleVersionQuery
import app.article.data.PageQuery

data class ArticleAttachmentUseCases(
    val getAnArticle: ArticleVersionQuery,
    val dissociateArticleAttachment: PageQuery,
)
