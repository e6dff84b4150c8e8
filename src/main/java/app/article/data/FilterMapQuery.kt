package app.article.data

import app.article.ArticleRepository4
import app.coroutine.CoroutineRunner
import com.zoho.desk.data.DataSource

class FilterMapQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    filters: Map<String, Any>?,
  ) = CoroutineRunner.execute {
    // The filters map goes to updateArticleFields unchanged, even when it is null or empty.
    CoroutineRunner.wrapResult(dataContract.updateArticleFields(source, orgId, portalId, filters))
  }
}
