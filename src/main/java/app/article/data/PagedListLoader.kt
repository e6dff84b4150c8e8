/*
 * Fetches related articles through getRelatedArticles, passing every argument unchanged; the
 * repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class PagedListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Nullable isArticle is forwarded as is; the token, from and limit are not checked here.
     */
    suspend fun loadPage(
        dataSource: DataSource,
        selectedOrg: Long,
        isArticle: Long?,
        paginationContinuousToken: Long,
        from: Int,
        limit: Int
    ) = runDataCall {
        wrapDataResult(
            contract.getRelatedArticles(
                dataSource,
                selectedOrg,
                isArticle,
                paginationContinuousToken,
                from,
                limit
            )
        )
    }
}
