package app.article.data

import app.article.ArticleRepository4
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource

class ContentListLoader(
    private val contract: ArticleRepository4
) {
    /**
     * Forwards to createArticleDraft, not a list query. All eight arguments pass through
     * unchanged, and its result goes through wrapDataResult within runDataCall.
     */
    suspend fun loadContents(
        dataSource: DataSource,
        selectedOrg: Long,
        defaultUser: Long,
        fileName: String,
        isSecured: Boolean,
        language: String,
        contentType: ContentType,
        contentValue: List<*>
    ) = runDataCall {
        wrapDataResult(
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
