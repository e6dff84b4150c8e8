/*
 * Loads one published article on a background IO coroutine and hands its summary to a callback.
 * The refresh flag chooses between reading only the cache and going to the network and then the
 * cache. A successful result is cast to Article and turned into a SuggestedArticle. The call
 * returns at once, and the callback runs later on an IO thread.
 */
package app.sync5

import app.article.data.ArticleHistoryResult
import app.article2.Article
import app.article3.toArticleSummary
import app.article3.SuggestedArticle
import app.knowledgebase.DependencyModule
import com.zoho.desk.constants.ArticleInclude
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.DataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ArticleLoader {

    fun load(
            portalId: Long, articleId: Long, locale: String,
            forceRefresh: Boolean, onSuccess: (SuggestedArticle) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val repository = DependencyModule.instance.createApiClientGateway()
            val dataSource = if (forceRefresh) DataSource.NETWORK_THEN_CACHE
            else DataSource.CACHE
            // Asks for two extra includes, the locale translations and quick-edit data, passed as
            // their API string values.
            val response = repository.fetch(
                dataSource, portalId, articleId, locale, ArticleVersion.PUBLISHED,
                listOf(ArticleInclude.AVAILABLE_LOCALE_TRANSLATIONS, ArticleInclude.QUICK_EDIT).map { it.getApiValue() }
            )
            // A Failure result is ignored, so onSuccess is not called and the caller gets no
            // signal.
            when (response) {
                is ArticleHistoryResult.Success -> {
                    // This cast requires the success value to be an Article. Any other type throws
                    // ClassCastException inside the coroutine.
                    val item = response.value as Article
                    val article = item.toArticleSummary()
                    onSuccess(article)
                }

                is ArticleHistoryResult.Failure -> {}
            }
        }
    }
}
