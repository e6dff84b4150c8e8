package app.article.data

import app.article.ArticleRepository4
import app.common.mapResult
import app.common.runRequest
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource

class ContentListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Forwards to createArticleDraft, not a list query. All eight arguments pass through
     * unchanged, and its result goes through mapResult within runRequest.
     */
    suspend fun loadContents(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        fileName: String,
        isSecured: Boolean,
        language: String,
        contentType: ContentType,
        contentValue: List<String>
    ) = runRequest {
        mapResult(
            contract.createArticleDraft(
                dataSource,
                selectedOrg,
                defaultUser,
                fileName,
                isSecured,
                language,
                contentType,
                contentValue
            )
        )
    }
}
