/*
 * Submits an article vote through voteArticle on ArticleRepository4, passing all five arguments
 * unchanged; the repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.data.DataSource

class ArticleVoteSubmitter(
    private val contract: ArticleRepository4
) {
    /**
     * Suspends, and returns whatever runDataCall yields.
     */
    suspend fun submitVote(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        templateId: String,
        vote: ArticleVote
    ) = runDataCall {
        wrapDataResult(
            contract.voteArticle(
                dataSource,
                selectedOrg,
                defaultUser,
                templateId,
                vote
            )
        )
    }
}
