package app.article

import com.zoho.desk.constants.ArticleVersion
import app.database2.ArticleService
import mapping.toArticle
import mapping.toArticleDetail
import mapping.toItem
import mapping.toSummary
import app.article2.Article
import network.KbNetworkRepository

// Reads articles from the local database and saves version translations through the remote source.
class ArticleRepository(
    private val accessGate: DataPolicyConfig,
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?
) {
    private suspend fun loadArticle(
        articleId: Long,
        version: Long,
        language: String,
        articleVersion: ArticleVersion
    ): Result<Article> {
        // Both checks are required: the null check also lets the later localStore calls compile
        // without safe calls. Either one yields a failure instead of a throw.
        if (!accessGate.isDbEnabled || localStore == null)
            return Result.failure(
                IllegalStateException("Database access is disabled or unavailable")
            )

        val articleDetails =
            localStore.revertArticleVersion(articleId, version, language, articleVersion)
        val articleAttachments = localStore.getArticleMetadata(articleId, version, language)
        val state = localStore.publishArticle(articleId, version)

        // Attachments and translation state are always queried, but only used when details exist.
        // Empty lists give an article with no attachments or translations.
        return if (articleDetails != null) {
            val article = articleDetails.toArticle()
            val attachments = articleAttachments.map { it.toItem() }
            val translations = state.map { it.toSummary() }

            val result = Result.success(
                article.copy(
                    attachments = attachments,
                    translationState = translations,
                )
            )

            result
        } else Result.failure(Throwable("Article Not found"))

    }

    private suspend fun saveNewVersion(
        articleId: Long,
        version: Long,
        title: String,
        articleVersion: ArticleVersion,
        translations: List<ArticleTranslationState>
    ): Result<ArticleDetails> {
        val result =
            remoteSource.updateVersionTranslations(articleId, version, title, articleVersion, translations)

        return if (result.isSuccess) {
            val response = result.getOrNull()
            // A successful call with a null body is reported as not found.
            if (response != null) {
                // The returned view count is raised by one, so 41 becomes 42.
                Result.success(
                    response.copy(
                        viewCount = response.viewCount.plus(1),
                    ).toArticleDetail()
                )
            } else Result.failure(Throwable("Article Not found"))
        } else {
            // A failure carrying no exception falls back to a generic one.
            val exception = result.exceptionOrNull()
            Result.failure(exception ?: Exception("Unknown error"))
        }
    }
}
