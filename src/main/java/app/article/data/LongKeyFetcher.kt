/*
 * Forwards id, key and attachmentId in that order to getArticleAttachment, wrapping the return
 * with wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class LongKeyFetcher(private val dataContract: ArticleRepository4) {
    suspend fun fetchByLongKey(source: DataSource, orgId: Long, id: Long, key: String, attachmentId: Long) = runDataCall {
        wrapDataResult(dataContract.getArticleAttachment(source, orgId, id, key, attachmentId))
    }
}
