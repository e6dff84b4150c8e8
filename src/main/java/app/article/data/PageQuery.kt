/*
 * Passes text and ids to the repository's publishArticles inside runDataCall and wraps what comes
 * back with wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class PageQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    ids: List<String>?,
  ) = runDataCall {
    wrapDataResult(dataContract.publishArticles(source, orgId, portalId, text, ids))
  }
}
