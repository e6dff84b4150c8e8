package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4
import app.coroutines.awaitResponse
import app.coroutines.executeWorkAsync

internal class StringQueryFetcher(private val dataContract: ArticleRepository4) {
    /**
     * Requests getArticleSummary for id under key; nothing is searched or parsed here.
     */
    suspend fun fetchByQuery(source: DataSource, orgId: Long, id: Long, key: String) = executeWorkAsync {
        dataContract.getArticleSummary(source, orgId, id, key).awaitResponse()
    }
}
