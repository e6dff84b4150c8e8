package app.article.data

import app.article.ArticleRepository4
import app.coroutines.awaitResponse
import app.coroutines.executeWorkAsync

internal class SingleIdFetcher(private val dataContract: ArticleRepository4) {
    /**
     * Calls clearArticleCache for id; no source or orgId is passed.
     */
    suspend fun fetchById(id: Long) = executeWorkAsync {
        dataContract.clearArticleCache(id).awaitResponse()
    }
}
