/*
 * Forwards a sorted, paged article search to the repository's searchArticles, wrapping its return
 * value with wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.data.DataSource

class SortedPageQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    order: SortOrder?,
    ids: List<String>?,
    page: Int,
    size: Int,
  ) = runDataCall {
    // All eight arguments keep the same order as fetch's own parameters.
    wrapDataResult(
      dataContract.searchArticles(source, orgId, portalId, text, order, ids, page, size)
    )
  }
}
