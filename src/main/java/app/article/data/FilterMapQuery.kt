/*
 * Sends a filter map to the repository's updateArticleFields inside runDataCall, wrapping whatever
 * it returns with wrapDataResult.
 */
package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

class FilterMapQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    filters: Map<String, Any>?,
  ) = runDataCall {
    wrapDataResult(dataContract.updateArticleFields(source, orgId, portalId, filters))
  }
}
