package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class IdLookup(
    private val contract: ArticleRepository4
) {
    /**
     * Calls removeArticle with articleId. Its result goes through wrapDataResult within runDataCall.
     */
    suspend fun lookupById(
        dataSource: DataSource,
        selectedOrg: Long,
        articleId: Long
    ) = runDataCall {
        wrapDataResult(
            contract.removeArticle(
                dataSource,
                selectedOrg,
                articleId
            )
        )
    }
}
