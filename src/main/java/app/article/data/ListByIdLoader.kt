/*
 * Deletes the articles in articleIds through deleteArticles; the repository result goes to
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ListByIdLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Deletes rather than loads; articleIds pass through unfiltered.
     */
    suspend fun loadByIds(
        dataSource: DataSource,
        selectedOrg: Long,
        articleIds: List<Long>
    ) = runDataCall {
        wrapDataResult(
            contract.deleteArticles(
                dataSource,
                selectedOrg,
                articleIds
            )
        )
    }
}
