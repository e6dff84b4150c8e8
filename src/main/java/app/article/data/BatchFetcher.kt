/*
 * Forwards the items list unchanged to removeArticles, wrapping the repository's return with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class BatchFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchBatch(source: DataSource, orgId: Long, items: List<Any?>) = runDataCall {
        wrapDataResult(dataContract.removeArticles(source, orgId, items))
    }
}
