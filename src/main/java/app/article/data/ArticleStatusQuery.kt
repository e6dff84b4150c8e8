/*
 * Forwards a status-filtered article request to the repository's getArticlesByStatus, wrapping the
 * returned value with wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.data.DataSource

class ArticleStatusQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
    status: ArticleStatus?,
  ) = runDataCall {
    // Arguments keep the same order as fetch's own parameters.
    wrapDataResult(dataContract.getArticlesByStatus(source, orgId, portalId, text, status))
  }
}
