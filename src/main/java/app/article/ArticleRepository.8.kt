package app.article

import articles.KbNetworkRepository
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import app.database2.ArticleService
import mapping3.toArticleDetail
import mapping3.toEntity
import model.ArticleDetail

class ArticleRepository(
    private val remoteSource: KbNetworkRepository,
    private val localStore: ArticleService?,
    private val accessGate: DataPolicyConfig
) {

    /**
     * Load a page of articles for the organization.
     */
    private suspend fun getArticles(
        orgId: Long,
        categoryId: Long? = null,
        searchQuery: String? = null,
        includeDrafts: Boolean = false,
        pageSize: Int = 10,
        pageNumber: Int = 1
    ): Result<List<ArticleDetails>> {
        // A null list from the remote becomes an empty list; a failure passes through unchanged.
        return remoteSource.fetchArticles(orgId, categoryId, searchQuery, includeDrafts, pageSize, pageNumber)
            .map { articles -> articles.orEmpty().map { it.toArticleDetail() } }
    }

    /**
     * Searching the local cache is not supported; always fails.
     */
    private suspend fun searchArticles(): Result<List<ArticleDetails>> {
        return Result.failure(Throwable("cannot search in cache "))
    }

    /**
     * Searching the local cache is not supported; always fails.
     */
    private suspend fun getArticleVersions(): Result<List<ArticleDetails>> {
        return Result.failure(Throwable("cannot search in cache "))
    }

    /**
     * Fetch a single article from remote; optionally cache its translations.
     */
    private suspend fun getArticle(
        orgId: Long,
        articleId: Long
    ): Result<Boolean> {
        val remote = remoteSource.fetchArticle(orgId, articleId)
        val article = remote.getOrNull()

        if (remote.isSuccess) {
            // A successful fetch with a null article still fails, so callers get success only when
            // there is an article to show.
            if (!accessGate.isDbEnabled() || localStore == null) {
                // If DB disabled or no store, still succeed when the remote article is present
                return article?.let { Result.success(true) }
                    ?: Result.failure(Throwable("Auto translation failed"))
            }
            // Translations are cached only for a non-null article; each locale translation becomes
            // one entity keyed by orgId and articleId.
            return article?.let {
                localStore.getArticleHistory(orgId, articleId)
                // Cache the article's translations
                localStore.exportArticles(it.getAvailableLocaleTranslations().map { articledetail ->
                    articledetail.toEntity(orgId, articleId)
                })
                Result.success(true)
            }
                ?: Result.failure(Throwable("Auto translation failed"))
        } else {
            return Result.failure(remote.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Clear the user's vote on the cached published version, adjusting its like or dislike count.
     */
    private suspend fun vote(
        orgId: Long,
        articleId: Long,
        locale: String
    ): Result<Boolean> {
        // Clearing a vote needs the local store, so there is no remote-only path.
        if (!accessGate.isDbEnabled() || localStore == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        val current =
            localStore?.getLatestArticleVersion(orgId, articleId, locale, ArticleVersion.PUBLISHED)
        // A missing vote, or a value matching neither LIKE nor DISLIKE, leaves the counts
        // unchanged, but the stored vote is still cleared below.
        current?.myVote?.let { voteStr ->
            if (voteStr == ArticleVote.LIKE.dbValue) {
                localStore?.incrementVersionLike(orgId, articleId, locale)
            } else if (voteStr == ArticleVote.DISLIKE.dbValue) {
                localStore?.incrementVersionDislike(orgId, articleId, locale)
            }
        }

        // Success rests only on this call; a count change made above is not undone when it returns
        // false.
        val changed= localStore?.setMyVoteForVersion(orgId, articleId, locale, null) ?: false
        return if (changed) Result.success(true)
        else Result.failure(Throwable("Error occurred while updating vote"))
    }

    /**
     * Fetch an article version from remote.
     */
    private suspend fun refreshRemoteArticleVersion(
        orgId: Long,
        articleId: Long,
        locale: String
    ): Result<ArticleDetail?> {
        return remoteSource.fetchArticleVersion(
            orgId, articleId, locale
        )
    }

    /**
     * Update the article's like/dislike in the local store given a remote refresh.
     */
    private suspend fun refreshAndSyncRemoteArticleVersion(
        orgId: Long,
        articleId: Long,
        locale: String
    ): Result<Any?> {
        val remote = remoteSource.fetchArticleVersion(
            orgId, articleId, locale
        )
        // On remote failure the local store is left untouched.
        if (!remote.isSuccess) {
            return Result.failure(remote.exceptionOrNull() ?: Exception("Unknown error"))
        }

        // With the database off or no store, the fetched result is returned as is, including a
        // null version.
        if (!accessGate.isDbEnabled()) {
            return remote
        }
        localStore ?: return remote
        val current =
            localStore?.getLatestArticleVersion(orgId, articleId, locale, ArticleVersion.PUBLISHED)


        // Only the vote fields are touched locally; the fetched version's content is never written
        // to the store.
        current?.myVote?.let { voteStr ->
            if (voteStr == ArticleVote.LIKE.dbValue) {
                localStore?.incrementVersionLike(orgId, articleId, locale)
            } else if (voteStr == ArticleVote.DISLIKE.dbValue) {
                localStore?.incrementVersionDislike(orgId, articleId, locale)
            }
        }

        val changed= localStore?.setMyVoteForVersion(orgId, articleId, locale, null) ?: false

        // On success this returns true, not the fetched version.
        if(changed){
            return Result.success(true)
        } else{
            return Result.failure(Throwable("Error occurred while updating vote"))
        }


    }
}
