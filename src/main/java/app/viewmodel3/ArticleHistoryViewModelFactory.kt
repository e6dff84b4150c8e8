package app.viewmodel3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.article.data.PagedListQuery
import app.articles2.ArticleHistoryViewModel

/** Builds the article history screen's view model over the history request. */
class ArticleHistoryViewModelFactory(private val historyQuery: PagedListQuery) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ArticleHistoryViewModel(historyQuery) as T
}
