package app.article.data

import app.article.ArticleRepository4
import app.coroutine.CoroutineRunner
import com.zoho.desk.data.DataSource

class RecordLookupQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
  ) = CoroutineRunner.execute {
    // Only source and orgId are forwarded, so no portal or text filter applies.
    CoroutineRunner.wrapResult(dataContract.getArticleCount(source, orgId))
  }
}
