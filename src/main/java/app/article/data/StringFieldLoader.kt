/*
 * Requests an article translation through translateArticle, forwarding all five arguments; the
 * repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class StringFieldLoader(
    private val contract: ArticleRepository4
) {
    /**
     * fileName and contentType are plain Strings passed through unvalidated.
     */
    suspend fun loadStringField(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        fileName: String,
        contentType: String
    ) = runDataCall {
        wrapDataResult(
            contract.translateArticle(
                dataSource,
                selectedOrg,
                defaultUser,
                fileName,
                contentType
            )
        )
    }
}
