/*
 * Passes a data source, article id, partner id and query to getArticleHistory, wraps the reply
 * with wrapDataResult, and runs that inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ArticleCountRunner(private val dataContract: ArticleRepository4) {
    suspend fun countArticles(
        callSource: DataSource,
        articleId: Long,
        partnerId: Long,
        query: String
    ) = runDataCall {
        wrapDataResult(dataContract.getArticleHistory(callSource, articleId, partnerId, query))
    }
}
