/*
 * Requests articles from getSortedArticles for a language code, partner and category, ordered by a
 * CategorySortOrder, with the reply wrapped by wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.data.DataSource

class CategoryArticleListRunner(private val dataContract: ArticleRepository4) {
    suspend fun listCategoryArticles(
        callSource: DataSource,
        languageCode: Long,
        partnerId: Long,
        categoryId: String,
        includeSubCategory: List<Any>,
        orderBy: CategorySortOrder
    ) = runDataCall {
        // includeSubCategory is an untyped List<Any> and categoryId a String; both are passed on
        // without inspection or conversion.
        wrapDataResult(
            dataContract.getSortedArticles(
                callSource,
                languageCode,
                partnerId,
                categoryId,
                includeSubCategory,
                orderBy
            )
        )
    }
}
