package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4
import app.coroutines.awaitResponse
import app.coroutines.executeWorkAsync

internal class ListQueryFetcher(private val dataContract: ArticleRepository4) {
    /**
     * Forwards query and items unchanged to assignArticleTags; the result is whatever
     * awaitResponse yields.
     */
    suspend fun fetchItemList(source: DataSource, orgId: Long, id: Long, query: String, items: List<Any?>) = executeWorkAsync {
        dataContract.assignArticleTags(source, orgId, id, query, items).awaitResponse()
    }
}
