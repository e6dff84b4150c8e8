package app.article

import app.articles.KbNetworkRepository
import app.database2.ArticleService
import app.mapping3.toEntity
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.data.DataSource

class ArticleRepository(
    private val accessGate: DataPolicyConfig,
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?
) {
    private suspend fun unpublishArticlesListImpl(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        // The null check also smart-casts localStore, which lets the call below use it without a
        // null assertion.
        if (!this.accessGate.isDbEnabled() || this.localStore == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val success = this.localStore.removeArticleAttachments(orgId, articleIds)
        if (success) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    private suspend fun unpublishArticlesRemoteImpl(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        val response = this.remoteSource.unpublishArticles(orgId, articleIds).getOrNull() ?: emptyList()
        val success = response.filter { it.success }
        return if (response.size == success.size) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    private suspend fun syncArticleVersions(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        val response = this.remoteSource.unpublishArticles(orgId, articleIds)
        // A remote failure returns before the local store is touched, so local rows stay as they
        // were.
        if (response.isFailure) {
            return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val successItems = (response.getOrNull() ?: emptyList()).filter { it.success }
        // Without a usable local store, only the remote outcome is reported
        if (!this.accessGate.isDbEnabled() || this.localStore == null) {
            // A partial remote result comes back as success(false), not as a failure.
            return Result.success(successItems.size == articleIds.size)
        }

        // Only ids the server confirmed are removed locally, so a partial remote success still
        // cleans up the confirmed articles.
        val success = this.localStore.removeArticleAttachments(orgId, successItems.map { it.id })
        // True only when every requested id was confirmed remotely and the local removal also
        // succeeded.
        return if (successItems.size == articleIds.size && success) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    private suspend fun updateArticleImpl(orgId: Long, articleId: Long, status: String, state: ArticleStatus): Result<Boolean> {
        if (!this.accessGate.isDbEnabled() || this.localStore == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val updated = this.localStore.setArticleStatus(orgId, articleId, status, state)
        return if (updated) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while updating article"))
        }
    }

    private suspend fun updateArticleStatusImpl(orgId: Long, articleId: Long, status: String, state: ArticleStatus): Result<Boolean> {
        val response = this.remoteSource.updateArticleStatus(orgId, articleId, status, state)
        // Any failure from the remote call is replaced by this generic error, and its original
        // exception is discarded.
        return if (response.getOrNull() != null) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while updating article"))
        }
    }

    private suspend fun publishArticleVersionImpl(
        orgId: Long,
        articleId: Long,
        status: String,
        state: ArticleStatus
    ): Result<Boolean> {
        val response = this.remoteSource.updateArticleStatus(orgId, articleId, status, state)
        if (response.isFailure) {
            return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val payload = response.getOrNull()
        if (!this.accessGate.isDbEnabled() || this.localStore == null) {
            return if (payload != null) Result.success(true) else Result.failure(Throwable("Error occurred while updating article"))
        }

        if (payload == null) {
            return Result.failure(Throwable("Error occurred while updating article"))
        }

        // The entity is built and stored only after the server returned a payload, so local state
        // never runs ahead of the remote one.
        val entity = payload.toEntity(orgId)
        this.localStore.createArticleFolder(entity)
        return Result.success(true)
    }

    suspend fun loadArticlesFromSource(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        translations: Map<String, Any?>
    ): Result<Boolean> {
        // Because this when is used as a value, every DataSource value needs its own branch.
        return when (source) {
            DataSource.CACHE -> saveTranslationStates(orgId, articleId, translations)
            DataSource.NETWORK -> updateArticleInRepository(orgId, articleId, translations)
            DataSource.NETWORK_THEN_CACHE -> updateTranslationStateInRepository(orgId, articleId, translations)
        }
    }

}
