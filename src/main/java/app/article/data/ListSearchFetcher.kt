/*
 * Forwards the items list unchanged to getArticlesByIds, wrapping the repository's return with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class ListSearchFetcher(private val dataContract: ArticleRepository4) {
    suspend fun searchByIds(source: DataSource, orgId: Long, items: List<Any?>) = runDataCall {
        wrapDataResult(dataContract.getArticlesByIds(source, orgId, items))
    }
}
