package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class ListQueryFetcher(private val dataContract: ArticleRepository4) {
    /**
     * Forwards query and items unchanged to assignArticleTags; the result is what
     * wrapDataResult makes of it.
     */
    suspend fun fetchItemList(source: DataSource, orgId: Long, id: Long, query: String, items: List<Any?>) = runDataCall {
        wrapDataResult(dataContract.assignArticleTags(source, orgId, id, query, items))
    }
}
