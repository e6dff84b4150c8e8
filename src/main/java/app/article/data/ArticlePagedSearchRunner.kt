/*
 * Calls getArticlePage with a query and a start and end pair, wrapping the reply through
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ArticlePagedSearchRunner(private val dataContract: ArticleRepository4) {
    suspend fun searchArticlesPaged(
        callSource: DataSource,
        articleId: Long,
        partnerId: Long,
        query: String,
        start: Int,
        end: Int
    ) = runDataCall {
        // No check of start against end happens here; both values go on as given.
        wrapDataResult(dataContract.getArticlePage(callSource, articleId, partnerId, query, start, end))
    }
}
