package app.article

import app.articles.KbNetworkRepository
import app.database2.ArticleService
import app.mapping3.toArticle
import app.mapping3.toArticleDetail
import app.mapping3.toEntity
import app.mapping3.toRelation
import com.zoho.desk.constants.ArticleVote

/**
 * Reads and writes article lists and votes through remoteSource and an optional localStore. Local
 * access needs both accessGate.isDbEnabled and a non-null localStore.
 */
class ArticleRepository(
    private val accessGate: DataPolicyConfig,
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?
) {

    /**
     * Read from local DB only.
     */
    private suspend fun fetchArticlesFromDb(
        orgId: Long,
        authorId: Long?,
        departmentId: Long,
        page: Int,
        pageSize: Int,
    ): Result<List<Article>> {
        if (!accessGate.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        localStore ?: return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        // offset is page - 1, so page 1 passes 0 and page 3 passes 2.
        val entries = localStore.getArticlesByAuthor(
            orgId = orgId,
            deptId = departmentId,
            userId = authorId,
            offset = (page - 1),
            limit = pageSize
        )
        return Result.success(localStore.flagArticles(entries.map { it.articleId }).map { it.toArticle() })
    }

    /**
     * Fetch from network only.
     */
    private suspend fun fetchArticlesFromNetwork(
        orgId: Long,
        authorId: Long?,
        departmentId: Long,
        page: Int,
        pageSize: Int
    ): Result<List<Article>> {
        val result = remoteSource.fetchArticles(
            orgId = orgId,
            authorId = authorId,
            departmentId = departmentId,
            page = page,
            pageSize = pageSize
        )
        if (result.isSuccess) {
            // A success carrying null becomes an empty list.
            return Result.success((result.getOrNull() ?: emptyList()).map { it.toArticleDetail() })
        }
        // A failure without an exception gets a generic one, so the caller always sees a
        // Throwable.
        return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Fetch from network then upsert, then read page from DB.
     */
    private suspend fun fetchArticlesAndRefreshFromDb(
        orgId: Long,
        authorId: Long?,
        departmentId: Long,
        page: Int,
        pageSize: Int,
    ): Result<List<Article>> {
        val result = remoteSource.fetchArticles(
            orgId = orgId,
            authorId = authorId,
            departmentId = departmentId,
            page = page,
            pageSize = pageSize
        )
        val items = result.getOrNull() ?: emptyList()
        // On failure items is already empty, and the return comes before any DB write, so a failed
        // fetch leaves stored rows untouched.
        if (!result.isSuccess) {
            return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
        // With the DB gated off or absent, the network list is mapped directly, so the caller
        // still gets data instead of a failure.
        if (!accessGate.isDbEnabled) {
            return Result.success(items.map { it.toArticleDetail() })
        }
        localStore ?: return Result.success(items.map { it.toArticleDetail() })

        // getArticleFolder runs only for the first page, not on later pages.
        if (page == 1) {
            localStore.getArticleFolder(orgId, deptId = departmentId, userId = authorId)
        }
        localStore.bookmarkArticles(
            items.map {
                it.toRelation(
                    orgId = orgId,
                    myId = authorId,
                    deptId = departmentId
                )
            }
        )
        localStore.trashArticles(items.map { it.toEntity(orgId = orgId) })
        // The page is read back only after both writes, so the result reflects stored rows rather
        // than the raw network list.
        val entries = localStore.getArticlesByAuthor(
            orgId = orgId,
            deptId = departmentId,
            userId = authorId,
            offset = (page - 1),
            limit = pageSize
        )
        return Result.success(localStore.flagArticles(entries.map { it.articleId }).map { it.toArticle() })
    }

    // ---------- 2) Update local ----------

    private suspend fun updateVoteFromDb(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote
    ): Result<Boolean> {
        if (!accessGate.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        localStore ?: return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        val updated = localStore.voteArticle(orgId, articleId, currentLocale = locale, vote)
        // This vote-specific call runs even when voteArticle returned false; the failure is
        // reported only afterwards.
        when (vote) {
            ArticleVote.LIKE -> localStore.getArticleViews(orgId, articleId, currentLocale = locale)
            ArticleVote.DISLIKE -> localStore.getArticleContent(orgId, articleId, currentLocale = locale)
        }
        if (!updated) return Result.failure(Throwable("Error occurred while updating vote"))
        return Result.success(true)
    }

    // ---------- 3) Network only ----------

    private suspend fun postVote(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote
    ): Result<Boolean> {
        val result = remoteSource.postVote(orgId, articleId, locale, vote)
        if (result.isSuccess) {
            return result
        }
        return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
    }
}
