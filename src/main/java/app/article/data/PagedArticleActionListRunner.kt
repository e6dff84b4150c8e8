/*
 * Requests article actions from getArticleActions with the same filters as the unpaged action
 * runner plus a start and end pair, wrapped by wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.DataSource

class PagedArticleActionListRunner(private val dataContract: ArticleRepository4) {
    suspend fun listPagedArticleActions(
        callSource: DataSource,
        articleId: Long,
        categoryId: Long,
        partnerId: String,
        userType: UserType,
        feedback: ArticleAction,
        useThumb: ArticleActionSource?,
        start: Int,
        end: Int
    ) = runDataCall {
        // partnerId is a String here while most other runners take a Long, useThumb may be null,
        // and start and end go on unchecked.
        wrapDataResult(
            dataContract.getArticleActions(
                callSource,
                articleId,
                categoryId,
                partnerId,
                userType,
                feedback,
                useThumb,
                start,
                end
            )
        )
    }
}
