/*
 * Forwards an article action request to the repository's logArticleAction and returns whatever
 * runDataCall produces for a block that wraps that reply with wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.DataSource

class ArticleActionListRunner(private val dataContract: ArticleRepository4) {
    suspend fun listArticleActions(
        callSource: DataSource,
        articleId: Long,
        categoryId: Long,
        partnerId: String,
        userType: UserType,
        feedback: ArticleAction,
        useThumb: ArticleActionSource?
    ) = runDataCall {
        // Arguments go through in declared order, and useThumb may be null and is handed on
        // unchanged.
        wrapDataResult(
            dataContract.logArticleAction(
                callSource,
                articleId,
                categoryId,
                partnerId,
                userType,
                feedback,
                useThumb
            )
        )
    }
}
