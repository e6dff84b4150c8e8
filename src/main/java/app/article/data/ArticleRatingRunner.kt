/*
 * Runs clearCachedArticle for an article and partner inside runDataCall, wrapping its reply with
 * wrapDataResult, with no data source.
 */
package app.article.data

import app.article.ArticleRepository4

class ArticleRatingRunner(private val dataContract: ArticleRepository4) {
    suspend fun getArticleRatings(
        articleId: Long,
        partnerId: Long
    ) = runDataCall {
        wrapDataResult(dataContract.clearCachedArticle(articleId, partnerId))
    }
}
