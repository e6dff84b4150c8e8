/*
 * Asks the repository for an organisation's article count, taking no portal id, and wraps the
 * result inside runDataCall.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class RecordLookupQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
  ) = runDataCall {
    wrapDataResult(dataContract.getArticleCount(source, orgId))
  }
}
