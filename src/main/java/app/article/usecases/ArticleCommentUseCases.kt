/*
 * Groups six article and category data dependencies into one immutable holder, passed around as a
 * single value.
 */
package app.article.usecases

import app.article.data.ArticleSearchRunner
import app.article.data.CategoryArticleListRunner
import app.article.data.IdListFetcher
import app.article.data.IdListLoader
import app.article.data.ListLoader
import app.article.data.SortedPageQuery

/**
 * As a data class, equality, hashCode and copy use all six properties, so copy can swap one
 * dependency and keep the rest.
 */
data class ArticleCommentUseCases(
    val getArticleComments: SortedPageQuery,
    val moveArticleCommentsToTrash: ListLoader,
    val addArticleCommentAsTicket: IdListLoader,
    val approveArticleComments: IdListFetcher,
    val getArticleTranslationStatistics: ArticleSearchRunner,
    val getCategoryTree: CategoryArticleListRunner,
)
