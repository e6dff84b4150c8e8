/*
 * Bundles the dependencies for listing and searching articles: preferences, category and article
 * data dependencies, a module lookup, a department list use case and two executors of different
 * types, UseCaseExecutor and TaskRunner.
 */
package app.article.usecases

import app.article.data.ArticleDateRunner
import app.article.data.CategoryArticleListRunner
import app.article.data.CategoryListLoader
import app.article.data.FilteredArticleListRunner
import app.article.data.FilteredSearchFetcher
import app.article.data.GetKBPreferences
import app.article.data.NameQuery
import app.domain.usecase.GetModuleUseCase
import app.provider.TaskRunner
import dept.usecase.DeptListUseCase
import usecase.UseCaseExecutor

/**
 * The two executor fields have different types, so code that gets this bundle must pick the one
 * whose type its call needs; copy can replace either one alone.
 */
data class ArticlesListUseCases(
    val getKBPreferences: GetKBPreferences,
    val getAssociatedHelpCenter: ArticleDateRunner,
    val getRootCategories: CategoryListLoader,
    val getArticlePresenceStatus: NameQuery,
    val getCategoryTree: CategoryArticleListRunner,
    val getArticles: FilteredArticleListRunner,
    val searchArticles: FilteredSearchFetcher,
    val getCustomModule: GetModuleUseCase,
    val coroutineBasedUseCaseHandler: UseCaseExecutor,
    val getMyDepartments: DeptListUseCase,
    val legacyUseCaseHandler: TaskRunner,
)
