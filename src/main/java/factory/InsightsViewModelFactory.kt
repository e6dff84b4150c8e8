/*
 * Supplies the article insights screen with a HelpCenterViewModel. Its InsightsUseCases holds six
 * request objects, each built over the one ArticleRepository4 given to the factory, so they all
 * share that repository.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.article.ArticleRepository4
import app.article.data.ArticleCountRunner
import app.article.data.ArticlePagedSearchRunner
import app.article.data.ArticleSearchRunner
import app.article.data.ArticleVersionQuery
import app.article.data.CategoryArticleListRunner
import app.article.data.ListQueryFetcher
import app.article.usecases.InsightsUseCases
import app.articles2.HelpCenterViewModel

/** Builds the article insights screen's view model, each of its requests over the repository. */
class InsightsViewModelFactory(private val repository: ArticleRepository4) : ViewModelProvider.Factory {
    /**
     * modelClass is never read: every call builds a new HelpCenterViewModel and casts it unchecked
     * to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HelpCenterViewModel(
        InsightsUseCases(
            ArticleVersionQuery(repository), ArticlePagedSearchRunner(repository), ArticleCountRunner(repository),
            ListQueryFetcher(repository), ArticleSearchRunner(repository), CategoryArticleListRunner(repository)
        )
    ) as T
}
