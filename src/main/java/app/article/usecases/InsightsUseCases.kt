/*
 * Bundles six article and category data runners into one immutable holder, so a caller can receive
 * all of them together, each under its own property name.
 */
package app.article.usecases

import app.article.data.ArticleCountRunner
import app.article.data.ArticlePagedSearchRunner
import app.article.data.ArticleSearchRunner
import app.article.data.ArticleVersionQuery
import app.article.data.CategoryArticleListRunner
import app.article.data.ListQueryFetcher

data class InsightsUseCases(
    val getAnArticle: ArticleVersionQuery,
    val getArticleTicketUsage: ArticlePagedSearchRunner,
    val getArticleViewInsights: ArticleCountRunner,
    val resetArticleMetrics: ListQueryFetcher,
    val getArticleTranslationStatistics: ArticleSearchRunner,
    val getCategoryTree: CategoryArticleListRunner
)
