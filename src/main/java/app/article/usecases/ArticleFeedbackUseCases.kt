/*
 * Gathers six article feedback and translation statistics dependencies into one value passed as a
 * unit.
 */
package app.article.usecases

import app.article.data.ArticleSearchRunner
import app.article.data.ContentTypeFetcher
import app.article.data.IdLookup
import app.article.data.ListPageQuery
import app.article.data.LongKeyFetcher
import app.article.data.StringFieldLoader

/**
 * Data class equality and copy use all six constructor properties.
 */
data class ArticleFeedbackUseCases(
    val getArticleFeedbacks: ListPageQuery,
    val deleteArticleFeedback: LongKeyFetcher,
    val addFeedbackAsTicket: IdLookup,
    val addFeedbackResolution: ContentTypeFetcher,
    val addArticleFeedback: StringFieldLoader,
    val getArticleTranslationStatistics: ArticleSearchRunner,
)
