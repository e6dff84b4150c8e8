/*
 * Fetches the getArticleDetail reply for one article, wrapped by wrapDataResult inside
 * runDataCall, passing a possibly null partnerId as is.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ArticleDateRunner(private val dataContract: ArticleRepository4) {
    suspend fun getArticleDates(
        callSource: DataSource,
        articleId: Long,
        partnerId: Long?
    ) = runDataCall {
        wrapDataResult(dataContract.getArticleDetail(callSource, articleId, partnerId))
    }
}
