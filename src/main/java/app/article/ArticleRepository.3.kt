package app.article

import app.article2.Article
import app.articles.KbNetworkRepository
import app.database2.ArticleService
import app.mapping3.toArticle
import app.mapping3.toArticleDetail
import app.mapping3.toEntity
import app.mapping3.toItem
import app.mapping3.toLocalItem
import app.mapping3.toSummary
import app.mapping3.toVersionRecord
import com.zoho.desk.constants.ArticleVersion

class ArticleRepository(
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?,
    private val accessGate: DataPolicyConfig
) {
    // Creates the article version remotely. When the local database is enabled, the result is
    // stored locally and the stored article is returned with its local attachments and translations.
    private suspend fun createArticleVersion(
        orgId: Long,
        articleId: Long,
        locale: String,
        versionType: ArticleVersion,
        items: List<String>
    ): Result<Article> {
        val remoteOutcome = remoteSource.createVersion(orgId, articleId, locale, versionType, items)
        if (remoteOutcome.isFailure) {
            // A generic error is used only when the failure carries no exception.
            return Result.failure(remoteOutcome.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val remoteDetail = remoteOutcome.getOrNull()
        val dbService = localStore
        // With the database disabled or absent, nothing is written and the remote detail is
        // returned as it is.
        if (!accessGate.isDbEnabled || dbService == null) {
            return remoteDetail?.let { Result.success(it.toArticleDetail()) } ?: Result.failure(Throwable("Article Not found"))
        }
        if (remoteDetail == null) {
            return Result.failure(Throwable("Article Not found"))
        }

        dbService.getArticleTranslation(orgId, articleId, locale)
        // The stored copy carries one more view than the remote response, so viewCount 7 is saved
        // as 8. Every record written below is built from this copy.
        val remoteWithCount = remoteDetail.copy(viewCount = remoteDetail.viewCount + 1)
        dbService.createArticleFolder(remoteWithCount.toEntity(orgId))
        dbService.getArticleVersion(orgId, articleId, locale, versionType)
        dbService.submitArticleRequest(remoteWithCount.toVersionRecord(orgId, versionType))
        dbService.getArticleTitle(orgId, articleId, locale)
        dbService.restoreArticles(remoteWithCount.attachments.map { it.toLocalItem(orgId, articleId, locale) })
        dbService.getArticleHistory(orgId, articleId)
        dbService.exportArticles(remoteWithCount.availableLocaleTranslations.map { it.toEntity(orgId, articleId) })

        // Reading back after the writes makes the result reflect what is stored. Attachments and
        // translations then include rows already held locally, not only those just sent.
        val refreshed = dbService.revertArticleVersion(orgId, articleId, locale, versionType)
        val mergedAtts: List<ArticleAttachment> = dbService.getArticleMetadata(orgId, articleId, locale)
        val mergedTrans: List<ArticleTranslationState> = dbService.publishArticle(orgId, articleId)

        // The call fails if the stored article cannot be read back, even though the remote version
        // was already created.
        return if (refreshed != null) {
            val mainArticle = refreshed.toArticle()
            val attachments = mergedAtts.map { it.toItem() }
            val translations = mergedTrans.map { it.toSummary() }
            Result.success(mainArticle.copy(attachments = attachments, availableLocaleTranslations = translations)
            )
        } else {
            Result.failure(Throwable("Article Not found"))
        }
    }
}
