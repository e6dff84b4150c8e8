/*
 * Passes the article id, key and content type to updateArticleContentType, wrapping the return
 * with wrapDataResult inside runDataCall.
 */
package app.article.data

import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class ContentTypeFetcher(private val dataContract: ArticleRepository4) {
    /**
     * Callers that omit type send ContentType.PLAIN_TEXT.
     */
    suspend fun fetchContent(source: DataSource, orgId: Long, id: Long, key: String, type: ContentType = ContentType.PLAIN_TEXT) = runDataCall {
        wrapDataResult(dataContract.updateArticleContentType(source, orgId, id, key, type))
    }
}
