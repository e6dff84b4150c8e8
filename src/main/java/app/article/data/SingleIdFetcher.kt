/*
 * Passes an id alone to clearArticleCache, with no source or orgId, wrapping its return with
 * wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4

class SingleIdFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchById(id: Long) = runDataCall {
        wrapDataResult(dataContract.clearArticleCache(id))
    }
}
