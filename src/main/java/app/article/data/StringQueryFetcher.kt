/*
 * Forwards source, orgId, id and key unchanged to getArticleSummary, wrapping the return with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class StringQueryFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchByQuery(source: DataSource, orgId: Long, id: Long, key: String) = runDataCall {
        wrapDataResult(dataContract.getArticleSummary(source, orgId, id, key))
    }
}
