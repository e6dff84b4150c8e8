/*
 * Sends a query for one article and partner to getArticleStatistics and returns the runDataCall
 * result of wrapping that reply with wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ArticleSearchRunner(private val dataContract: ArticleRepository4) {
    suspend fun searchArticles(
        callSource: DataSource,
        articleId: Long,
        partnerId: Long,
        query: String
    ) = runDataCall {
        wrapDataResult(dataContract.getArticleStatistics(callSource, articleId, partnerId, query))
    }
}
