/*
 * Fetches category-grouped articles through getArticleListByCategory, forwarding every argument
 * unchanged; the repository result goes to wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.data.DataSource

class CategoryListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Nullable productId and participationBadgeId are forwarded as null when absent; from and
     * limit are passed on with no range check here.
     */
    suspend fun loadSortedCategories(
        dataSource: DataSource,
        selectedOrg: Long,
        productId: Long?,
        defaultLanguage: String,
        participationBadgeId: List<String>?,
        isGuideShown: Boolean,
        sortBy: CategorySortOrder,
        from: Int,
        limit: Int
    ) = runDataCall {
        wrapDataResult(
            contract.getArticleListByCategory(
                dataSource,
                selectedOrg,
                productId,
                defaultLanguage,
                participationBadgeId,
                isGuideShown,
                sortBy,
                from,
                limit
            )
        )
    }
}
