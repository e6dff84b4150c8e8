package app.article

import app.articles.KbNetworkRepository
import app.database2.ArticleService
import network.model.UpdateManyResultItem

class ArticleRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val articleService: ArticleService? = null
) {
    private suspend fun saveTranslationStates(articleId: Long, authorId: Long, partialFields: MutableMap<String, Any>): Result<Boolean> {
        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val anyEntityUpdated = articleService.updateArticleFields(articleId, authorId, partialFields)
        return if (anyEntityUpdated) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while updating article translation states"))
        }
    }

    private suspend fun updateArticleInRepository(articleId: Long, origId: Long, partialFields: MutableMap<String, Any>): Result<Boolean> {
        // A failed call and a null result lead to the same failure, and the remote exception is
        // not kept.
        val updatedArticle = kbNetworkRepository.updateArticle(articleId = articleId, origId = origId, partialFields).getOrNull()

        updatedArticle?.let {
            return Result.success(true)
        } ?: run {
            return Result.failure(Throwable("Error occurred while updating article"))
        }
    }

    private suspend fun updateTranslationStateInRepository(articleId: Long, origId: Long, partialFields: MutableMap<String, Any>): Result<Boolean> {
        val repoResult = kbNetworkRepository.updateArticle(articleId = articleId, origId = origId, partialFields)
        if (repoResult.isFailure) {
            // The remote exception is passed on when present.
            return Result.failure(repoResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val updatedArticle = repoResult.getOrNull()

        // Without a local database, any non-null remote answer counts as success, including false;
        // the branch below needs true.
        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            updatedArticle?.let {
                return Result.success(true)
            } ?: run {
                return Result.failure(Throwable("Error occurred while updating article translation state"))
            }
        }

        // The local update only runs when the remote update reported success
        updatedArticle?.takeIf { it }?.let {
            val anyEntityUpdated = articleService.updateArticleFields(articleId, origId, partialFields)
            // This can be success(false) when no local entity matched, even though the remote
            // update succeeded.
            return Result.success(anyEntityUpdated)
        } ?: run {
            return Result.failure(Throwable("Error occurred while updating article translation state"))
        }
    }

    private suspend fun discardDrafts(authorId: Long, articleIds: List<Long>): Result<Boolean> {
        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val result = articleService.assignArticleOwners(authorId, articleIds)
        return if (result) {
            return Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while discarding article drafts"))
        }
    }

    private suspend fun discardDraftsFiltered(articleId: Long, status: List<Long>): Result<Boolean> {
        val updateResult = kbNetworkRepository.unpublishArticlesList(articleId, status).getOrNull() ?: emptyList()
        val filteredUpdatedArticlesId = updateResult.filter { item ->
            item.success
        }

        // A failed call is turned into an empty list, so it compares 0 with 0 and still returns
        // success(true); only a partial per-item failure returns failure.
        if (updateResult.size == filteredUpdatedArticlesId.size) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while discarding article drafts"))
        }
    }

    private suspend fun discardDraftsByIds(authorId: Long, articleIds: List<Long>): Result<Boolean> {
        val updateResult = kbNetworkRepository.unpublishArticlesList(authorId, articleIds)
        if (updateResult.isFailure) {
            return Result.failure(updateResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val updatedItems = updateResult.getOrNull() ?: emptyList()
        val filteredUpdatedArticlesId = updatedItems.filter { item ->
            item.success
        }

        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            // This Result is always a success carrying whether every requested id came back
            // successful. For example, 3 requested with 2 succeeding gives success(false).
            return Result.success(filteredUpdatedArticlesId.size == articleIds.size)
        }

        // Only ids the remote side reports as successfully unpublished get local owners assigned.
        val filteredArticlesIds = filteredUpdatedArticlesId.map { item ->
            item.id
        }
        val result = articleService.assignArticleOwners(authorId, filteredArticlesIds)

        // Owners are assigned before this check, so a partial remote result still updates the
        // matching local rows and then returns failure.
        return if (filteredUpdatedArticlesId.size == articleIds.size && result) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while discarding article drafts"))
        }
    }
}
