package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.data.DataSource

/** Loads the org's knowledge-base preferences (a List of KBPreference). */
class GetKBPreferences(private val dataContract: ArticleRepository4) {
    suspend fun fetch(source: DataSource, orgId: Long) = runDataCall {
        wrapDataResult(dataContract.getArticleViews(source, orgId))
    }
}
