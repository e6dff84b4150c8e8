/*
 * Updates the tags of the article given by id through updateArticleTags, forwarding all five
 * arguments; the repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * tagIds is untyped and passed on as given.
     */
    suspend fun loadList(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        id: String,
        tagIds: List<*>
    ) = runDataCall {
        wrapDataResult(
            contract.updateArticleTags(
                dataSource,
                selectedOrg,
                defaultUser,
                id,
                tagIds
            )
        )
    }
}
