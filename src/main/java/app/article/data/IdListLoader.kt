/*
 * Fetches an article's rating by calling getArticleRating with all five arguments unchanged; the
 * repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class IdListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Reads a rating, not a list; templateId is a String and portalDomain a Long.
     */
    suspend fun loadById(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        templateId: String,
        portalDomain: Long
    ) = runDataCall {
        wrapDataResult(
            contract.getArticleRating(
                dataSource,
                selectedOrg,
                defaultUser,
                templateId,
                portalDomain
            )
        )
    }
}
