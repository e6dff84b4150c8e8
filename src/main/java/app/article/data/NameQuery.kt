/*
 * Looks up an article by permalink through the repository, wrapping the returned value with
 * wrapDataResult inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class NameQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
  ) = runDataCall {
    wrapDataResult(dataContract.getArticleByPermalink(source, orgId, portalId, text))
  }
}
