/*
 * Bundles the dependencies for article detail work into one immutable value: knowledge-base
 * preferences, a module lookup, eleven article and category data dependencies, and a
 * UseCaseExecutor kept beside them. Holding the executor in the same bundle lets code that
 * receives it get both the dependencies and an executor from one place.
 */
package app.article.usecases

import app.article.data.ArticleDateRunner
import app.article.data.ArticleStatusQuery
import app.article.data.ArticleVersionQuery
import app.article.data.ArticleVoteSubmitter
import app.article.data.BatchFetcher
import app.article.data.CategoryArticleListRunner
import app.article.data.FilterMapQuery
import app.article.data.GetKBPreferences
import app.article.data.ListByIdLoader
import app.article.data.ListSearchFetcher
import app.article.data.StringQueryFetcher
import app.article.data.TimeRangeFetcher
import app.domain.usecase.GetModuleUseCase
import usecase.UseCaseExecutor

/**
 * Every property is a val, so a holder's references never change after construction; copy builds a
 * new holder instead, and equality compares all fourteen properties.
 */
data class ArticleDetailUseCases(
    val getKBPreferences: GetKBPreferences,
    val getAnArticle: ArticleVersionQuery,
    val undoArticleVote: StringQueryFetcher,
    val likeOrDislikeArticle: ArticleVoteSubmitter,
    val getAssociatedHelpCenter: ArticleDateRunner,
    val unpublishArticles: BatchFetcher,
    val moveArticlesToTrash: ListByIdLoader,
    val discardDraftArticles: ListSearchFetcher,
    val updateArticleStatus: ArticleStatusQuery,
    val scheduleAutoTranslate: TimeRangeFetcher,
    val getCategoryTree: CategoryArticleListRunner,
    val getCustomModule: GetModuleUseCase,
    val useCaseHandler: UseCaseExecutor,
    val updateArticleTranslationState: FilterMapQuery,
)
