/*
 * Forwards an advanced article search to searchArticlesAdvanced, combining a text query, sort
 * criteria and order, role filters, status, permission, expiry and translation filters, and a
 * start and end pair; the reply is wrapped by wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.DataSource

class FilteredArticleListRunner(private val dataContract: ArticleRepository4) {
    suspend fun listFilteredArticles(
        callSource: DataSource,
        articleId: Long,
        partnerId: Long,
        query: String,
        sortCriteria: SortCriteria,
        sortOrder: SortOrder,
        roleFilters: List<Any>,
        categoryId: Long?,
        status: ArticleStatus,
        permission: Permission,
        expiry: Expiry,
        translation: TranslationState,
        start: Int,
        end: Int
    ) = runDataCall {
        // All fourteen arguments go through positionally; since articleId and partnerId are both
        // Long and start and end are both Int, swapping either pair would still compile, so the
        // order must match the repository's. categoryId may be null.
        wrapDataResult(
            dataContract.searchArticlesAdvanced(
                callSource,
                articleId,
                partnerId,
                query,
                sortCriteria,
                sortOrder,
                roleFilters,
                categoryId,
                status,
                permission,
                expiry,
                translation,
                start,
                end
            )
        )
    }
}
