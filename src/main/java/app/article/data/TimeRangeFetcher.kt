/*
 * Forwards source, orgId and id unchanged to getArticleAudit, wrapping the return with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class TimeRangeFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchByTimeRange(source: DataSource, orgId: Long, id: Long) = runDataCall {
        wrapDataResult(dataContract.getArticleAudit(source, orgId, id))
    }
}
