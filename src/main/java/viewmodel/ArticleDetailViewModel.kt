package viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article.data.ArticleHistoryResult
import app.article2.Article
import app.article3.toArticleDetails
import app.articles2.ListMode
import app.knowledgebase.DependencyModule
import com.zoho.desk.constants.ArticleInclude
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.DataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The article screen's state: categoryState holds the article shown, categories is Grid while it
 * loads and Compact once it is there.
 */
class ArticleDetailViewModel : ViewModel() {
    var articleId = 0L
    var isFeedbackShown = false
    private val _categories = MutableLiveData<ListMode>(ListMode.Grid)
    val categories: LiveData<ListMode> = _categories
    val categoryState = mutableStateOf<app.article3.Article?>(null)
    val refreshingState = mutableStateOf(false)

    /** Fetches the published version of the article in the given locale, as the preview screen does. */
    fun loadArticle(orgId: Long, locale: String, source: DataSource, onError: (Throwable) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = DependencyModule.instance.createApiClientGateway().fetch(
                source, orgId, articleId, locale, ArticleVersion.PUBLISHED,
                listOf(ArticleInclude.AVAILABLE_LOCALE_TRANSLATIONS, ArticleInclude.QUICK_EDIT).map { it.getApiValue() }
            )
            launch(Dispatchers.Main) {
                refreshingState.value = false
                when (result) {
                    is ArticleHistoryResult.Success -> {
                        categoryState.value = (result.value as Article).toArticleDetails()
                        _categories.value = ListMode.Compact
                    }
                    is ArticleHistoryResult.Failure -> onError(result.error.exception ?: Exception("Unknown error occurred"))
                }
            }
        }
    }
}
