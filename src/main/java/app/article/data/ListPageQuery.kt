/*
 * Forwards a paged request to the repository's getArticleFeedback within runDataCall, wrapping its
 * return value with wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class ListPageQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    ids: List<String>?,
    page: Int,
    size: Int,
  ) = runDataCall {
    // page and size pass through as given, with no range check here.
    wrapDataResult(
      dataContract.getArticleFeedback(source, orgId, portalId, text, ids, page, size)
    )
  }
}
