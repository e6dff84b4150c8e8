/*
 * Forwards a paged draft-article request to the repository's getDraftArticles, wrapping the result
 * with wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class PagedListQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    page: Int,
    size: Int,
    ids: List<String>?,
  ) = runDataCall {
    // ids moves ahead of page and size here, unlike fetch's own parameter order.
    wrapDataResult(
      dataContract.getDraftArticles(source, orgId, portalId, text, ids, page, size)
    )
  }
}
