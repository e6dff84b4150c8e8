/*
 * Forwards the items list unchanged to getArticleTopics, wrapping the repository's return with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class IdListFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchItemsByIds(source: DataSource, orgId: Long, items: List<Any?>) = runDataCall {
        wrapDataResult(dataContract.getArticleTopics(source, orgId, items))
    }
}
