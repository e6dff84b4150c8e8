package app.article.data

import app.article.ArticleRepository4
import app.coroutine.CoroutineRunner
import com.zoho.desk.data.DataSource

class NameQuery(
  private val dataContract: ArticleRepository4,
) {

  suspend fun fetch(
    source: DataSource?,
    orgId: Long,
    portalId: Long,
    text: String?,
  ) = CoroutineRunner.execute {
    // text is handed to getArticleByPermalink unchanged, and a null value is not rejected here.
    CoroutineRunner.wrapResult(dataContract.getArticleByPermalink(source, orgId, portalId, text))
  }
}
