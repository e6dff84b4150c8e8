package app.article

import app.articles.KbNetworkRepository
import app.database2.ArticleService
import com.zoho.desk.constants.ArticleVote

/**
 * Keeps the network as the source of truth and mirrors changes into the local store only when the
 * policy enables it and a database is present.
 */
class ArticleRepository(
    private val dataAccessPolicy: DataPolicyConfig,
    private val networkRepository: KbNetworkRepository,
    private val articleDatabase: ArticleService?,
) {

    private suspend fun updateVote(
        articleId: Long,
        articleVersionNum: Long,
        locale: String,
        vote: ArticleVote
    ): Result<Boolean> {
        val voteResult = networkRepository.updateArticleVote(
            articleId = articleId,
            articleVersionNum = articleVersionNum,
            locale = locale,
            vote = vote
        )

        return if (voteResult.isSuccess) {
            // Without a usable database, the server result stands as the whole answer.
            if (!dataAccessPolicy.isDbEnabled()) return voteResult
            val database = articleDatabase ?: return voteResult
            val localUpdateSuccess = database.voteArticle(
                articleId = articleId,
                articleVersionNum = articleVersionNum,
                locale = locale,
                vote = vote
            )
            when (vote) {
                ArticleVote.LIKE -> {
                    database.getArticleViews(
                        articleId = articleId,
                        articleVersionNum = articleVersionNum,
                        locale = locale
                    )
                }

                ArticleVote.DISLIKE -> {
                    database.getArticleContent(
                        articleId = articleId,
                        articleVersionNum = articleVersionNum,
                        locale = locale
                    )
                }
            }
            // A vote the server accepted is still reported as a failure when the local write
            // fails.
            if (localUpdateSuccess) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Error occurred while updating vote"))
            }
        } else {
            Result.failure(voteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    private suspend fun trashComments(
        articleId: Long,
        commentIds: List<Long>,
    ): Result<Boolean> {
        val database = articleDatabase
        // Local-only operation with no network call, so it fails outright when the database is
        // unavailable.
        if (!dataAccessPolicy.isDbEnabled() || database == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        val success = database.shareArticles(
            latestArticleVersionNum = articleId,
            deletedArticleIds = commentIds
        )
        return if (success) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving article comments to trash"))
        }
    }

    private suspend fun trashArticles(
        articleId: Long,
        articleIds: List<Long>,
    ): Result<Boolean> {
        val deleteResult = networkRepository.moveArticlesToTrash(
            articleId = articleId,
            articleIds = articleIds
        )
        val results = deleteResult.getOrNull() ?: emptyList()
        val successResults = results.filter { it.success }
        return if (results.size == successResults.size) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving articles to trash"))
        }
    }


    private suspend fun trashArticle(
        articleId: Long,
        articleIds: List<Long>,
    ): Result<Boolean> {
        val deleteResult = networkRepository.moveArticlesToTrash(
            articleId = articleId,
            articleIds = articleIds
        )
        if (deleteResult.isFailure) {
            return Result.failure(deleteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val results = deleteResult.getOrNull() ?: emptyList()
        val database = articleDatabase
        // Without a database, partial success is not an error: asking for 3 ids with 2 confirmed
        // gives Result.success(false).
        if (!dataAccessPolicy.isDbEnabled() || database == null) {
            val successResults = results.filter { it.success }
            val success = successResults.size == articleIds.size
            return if (success) {
                Result.success(true)
            } else {
                Result.success(false)
            }
        }
        val successResults = results.filter { it.success }
        // Only ids the server confirmed are removed locally, so local data never drops an article
        // the server kept.
        val data = successResults.map { it.id }
        val localDeleteSuccess = database.shareArticles(
            latestArticleVersionNum = articleId,
            deletedArticleIds = data
        )
        // With a database, any partial server success is reported as failure, although the
        // confirmed ids were already removed locally.
        return if (successResults.size == articleIds.size && localDeleteSuccess) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving article to trash"))
        }
    }


    /**
     * Scheduling is never done from the cache, so this always fails.
     */
    private suspend fun schedule(): Result<Nothing> {
        return Result.failure(Throwable("Cant schedule in cache"))
    }

    private suspend fun autoTranslateArticle(
        articleId: Long,
        articleVersionNum: Long,
    ): Result<Boolean> {
        val translateResult = networkRepository.autoTranslate(
            articleId = articleId,
            articleVersionNum = articleVersionNum
        )
        return if (translateResult.isSuccess) {
            val data = translateResult.getOrNull()
            // A successful call without a payload still counts as a failed translation.
            if (data != null) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Article Auto translation failed"))
            }
        } else {
            Result.failure(translateResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

}
