package app.article.data

import app.article.ArticleRepository4
import app.common.mapResult
import app.common.runRequest
import com.zoho.desk.data.DataSource

class IdLookup(
    private val contract: ArticleRepository4
) {
    /**
     * Calls removeArticle with articleId. Its result goes through mapResult within runRequest.
     */
    suspend fun lookupById(
        dataSource: DataSource,
        selectedOrg: Long,
        articleId: Long
    ) = runRequest {
        mapResult(
            contract.removeArticle(
                dataSource,
                selectedOrg,
                articleId
            )
        )
    }
}
