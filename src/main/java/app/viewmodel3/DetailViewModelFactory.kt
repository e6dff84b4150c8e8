package app.viewmodel3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.article.usecases.ArticleFeedbackUseCases
import app.articles2.FeedbackViewModel

/** Builds the article feedback screen's view model over its requests. */
class DetailViewModelFactory(private val useCases: ArticleFeedbackUseCases) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedbackViewModel(useCases) as T
}
