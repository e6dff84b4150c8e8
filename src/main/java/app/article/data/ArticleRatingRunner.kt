package app.article.data

import app.article.ArticleRepository4
import app.common.runDataCall
import app.common.wrapDataResult

class ArticleRatingRunner(private val dataContract: ArticleRepository4) {
    suspend fun getArticleRatings(
        articleId: Long,
        partnerId: Long
    ) = runDataCall {
        // Takes no DataSource; only the two ids are forwarded.
        wrapDataResult(dataContract.deleteArticleDraft(articleId, partnerId))
    }
}
