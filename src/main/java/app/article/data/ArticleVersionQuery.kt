/*
 * Forwards an article version request to the repository's getArticleVersions, wrapping the
 * returned value with wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.data.DataSource

class ArticleVersionQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    version: ArticleVersion?,
    ids: List<String>?,
  ) = runDataCall {
    // All six arguments pass through unchanged and in fetch's order.
    wrapDataResult(dataContract.getArticleVersions(source, orgId, portalId, text, version, ids))
  }
}
