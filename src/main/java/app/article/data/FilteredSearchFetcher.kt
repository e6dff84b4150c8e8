/*
 * Forwards the query, flag and paging values to getArticleSuggestions, wrapped by wrapDataResult
 * inside runDataCall.
 */
package app.article.data

import com.zoho.desk.data.DataSource
import app.article.ArticleRepository4

class FilteredSearchFetcher(private val dataContract: ArticleRepository4) {
    /**
     * A null filterId is passed on as it is.
     */
    suspend fun searchWithFilters(source: DataSource, orgId: Long, filterId: Long?, query: String, flag: Boolean, page: Int, size: Int) = runDataCall {
        wrapDataResult(dataContract.getArticleSuggestions(source, orgId, filterId, query, flag, page, size))
    }
}
