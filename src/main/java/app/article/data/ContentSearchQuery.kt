/*
 * Forwards a category-scoped article request to the repository's getCategoryArticles, wrapping the
 * result with wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource

class ContentSearchQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    categoryId: Long,
    flag: Boolean,
    key: String?,
    type: ContentType?,
    ids: List<*>?,
  ) = runDataCall {
    // categoryId moves ahead of text here, unlike in fetch's own parameter list.
    wrapDataResult(
      dataContract.getCategoryArticles(source, orgId, portalId, categoryId, text, flag, key, type, ids)
    )
  }
}
