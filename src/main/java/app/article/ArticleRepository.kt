/*
 * Routes each article operation by a DataSource value to one of three private paths: one that uses
 * only the local store (articleService), one that uses only kbNetworkRepository, and one that
 * calls the network first and then writes to and often reads back from the store. Every path
 * returns a Result. Store-only paths fail with IllegalStateException when dataPolicyConfig reports
 * the database disabled or articleService is null. Network-then-store paths return a remote
 * failure first, then fall back to the remote data alone when the store is unusable. Batch
 * operations count the items whose success flag is set and compare that count with the response
 * size or the requested id count.
 */
package app.article

import app.article2.Article
import app.articles.DateTimeUtils
import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.toArticle
import app.mapping3.toArticleDetail
import app.mapping3.toEntity
import app.mapping3.toItem
import app.mapping3.toLocalItem
import app.mapping3.toRelation
import app.mapping3.toSummary
import app.mapping3.toVersionRecord
import com.zoho.desk.constants.ArticleStatus
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.Expiry
import com.zoho.desk.constants.Permission
import com.zoho.desk.constants.SortCriteria
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.constants.TranslationState
import com.zoho.desk.data.DataSource
import network.model.UpdateManyResultItem

/**
 * Holds no mutable state of its own; articleService defaults to null, and a null store makes every
 * store step either fail or be skipped, just as when isDbEnabled reports false.
 */
class ArticleRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val articleService: KbCacheRepository? = null
) {
    /**
     * Writes the field-to-state map only to the store, with no network call. The Boolean from
     * updateArticleFields becomes success(true) or a generic failure, so a false result never
     * comes back as success(false).
     */
    private suspend fun saveTranslationStates(articleId: Long, authorId: Long, partialFields: Map<String, TranslationState>): Result<Boolean> {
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

    /**
     * Network-only path. getOrNull turns a remote failure into null, so the remote exception is
     * replaced by the generic Throwable below. Any non-null value, including false, gives
     * success(true).
     */
    private suspend fun updateArticleInRepository(articleId: Long, origId: Long, partialFields: Map<String, TranslationState>): Result<Boolean> {
        val updatedArticle = kbNetworkRepository.updateTranslationStates(articleId, origId, partialFields).getOrNull()

        updatedArticle?.let {
            return Result.success(true)
        } ?: run {
            return Result.failure(Throwable("Error occurred while updating article"))
        }
    }

    /**
     * Network-then-store path for translation states. A remote failure returns at once with its
     * own exception, or "Unknown error" when it carries none.
     */
    private suspend fun updateTranslationStateInRepository(articleId: Long, origId: Long, partialFields: Map<String, TranslationState>): Result<Boolean> {
        val repoResult = kbNetworkRepository.updateTranslationStates(articleId, origId, partialFields)
        if (repoResult.isFailure) {
            return Result.failure(repoResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val updatedArticle = repoResult.getOrNull()

        // Without a usable store, any non-null remote value counts as success, as in
        // updateArticleInRepository.
        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            updatedArticle?.let {
                return Result.success(true)
            } ?: run {
                return Result.failure(Throwable("Error occurred while updating article translation state"))
            }
        }

        // The local update only runs when the remote update reported success
        updatedArticle?.takeIf { it }?.let {
            // The store's Boolean is wrapped as success(anyEntityUpdated), so a false local update
            // comes back as success(false) rather than as a failure.
            val anyEntityUpdated = articleService.updateArticleFields(articleId, origId, partialFields)
            return Result.success(anyEntityUpdated)
        } ?: run {
            return Result.failure(Throwable("Error occurred while updating article translation state"))
        }
    }

    /**
     * Store-only path. The network is not called, and only the Boolean from assignArticleOwners
     * decides between success(true) and failure.
     */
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

    /**
     * Network-only path. The result is decided by the per-item success flags in the remote
     * response.
     */
    private suspend fun discardDraftsFiltered(articleId: Long, status: List<Long>): Result<Boolean> {
        val remoteResult = kbNetworkRepository.discardDrafts(articleId, status)
        if (remoteResult.isFailure) {
            return Result.failure(remoteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        // A null payload becomes an empty list, and 0 items against 0 successes gives
        // success(true).
        val updateResult = remoteResult.getOrNull() ?: emptyList()
        // Example: a response of 3 items where 2 have success set gives 3 != 2, so the method
        // fails.
        val filteredUpdatedArticlesId = updateResult.filter { item ->
            item.success
        }

        // A failed call returns its failure above; here only a partial per-item failure returns
        // failure.
        if (updateResult.size == filteredUpdatedArticlesId.size) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while discarding article drafts"))
        }
    }

    /**
     * Network-then-store path. Unlike discardDraftsFiltered, the success count is compared with
     * the number of requested ids, not with the response size.
     */
    private suspend fun discardDraftsByIds(authorId: Long, articleIds: List<Long>): Result<Boolean> {
        val updateResult = kbNetworkRepository.discardDrafts(authorId, articleIds)
        if (updateResult.isFailure) {
            return Result.failure(updateResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val updatedItems = updateResult.getOrNull() ?: emptyList()
        val filteredUpdatedArticlesId = updatedItems.filter { item ->
            item.success
        }

        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            // Example: 4 ids requested and 3 items succeed gives success(false) here, not a
            // failure.
            return Result.success(filteredUpdatedArticlesId.size == articleIds.size)
        }

        val filteredArticlesIds = filteredUpdatedArticlesId.map { item ->
            item.id
        }
        // Only the ids whose remote item succeeded are passed to the store, and this call runs
        // even when some items failed.
        val result = articleService.assignArticleOwners(authorId, filteredArticlesIds)

        // Both conditions must hold. With 4 requested and 3 succeeded, the result is a failure
        // even if the store call returned true.
        return if (filteredUpdatedArticlesId.size == articleIds.size && result) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while discarding article drafts"))
        }
    }

    /**
     * Store-only path. It builds the article from three separate store reads: the main record, its
     * attachments, and its translation states.
     */
    private suspend fun loadArticle(
        orgId: Long,
        articleId: Long,
        locale: String,
        articleVersion: ArticleVersion
    ): Result<Article> {
        // Both checks are required: the null check also lets the later articleService calls compile
        // without safe calls. Either one yields a failure instead of a throw.
        if (!dataPolicyConfig.isDbEnabled || articleService == null)
            return Result.failure(
                IllegalStateException("Database access is disabled or unavailable")
            )

        // All three reads run before the null check on articleDetails, so the attachment and state
        // queries also run when the article is missing.
        val articleDetails =
            articleService.revertArticleVersion(orgId, articleId, locale, articleVersion)
        val articleAttachments = articleService.getArticleMetadata(orgId, articleId, locale)
        val state = articleService.getArticlesByCategory(orgId, articleId)

        return if (articleDetails != null) {
            val article = articleDetails.toArticle()
            val attachments = articleAttachments.map { it.toItem() }
            val translations = state.map { it.toSummary() }

            // The mapped article's attachments and availableLocaleTranslations are replaced by the
            // lists read separately from the store.
            val result = Result.success(
                article.copy(
                    attachments = attachments,
                    availableLocaleTranslations = translations,
                )
            )

            result
        } else Result.failure(Throwable("Article Not found"))

    }

    /**
     * Network-only path. Nothing is written to the store.
     */
    private suspend fun saveNewVersion(
        orgId: Long,
        articleId: Long,
        locale: String,
        articleVersion: ArticleVersion,
        include: List<String>
    ): Result<Article> {
        val result =
            kbNetworkRepository.fetchTranslation(orgId, articleId, locale, articleVersion, include)

        return if (result.isSuccess) {
            val response = result.getOrNull()
            if (response != null) {
                // The returned copy has viewCount raised by one, for example a remote 41 becomes
                // 42. A success with a null body is reported as "Article Not found".
                Result.success(
                    response.copy(
                        viewCount = response.viewCount.plus(1),
                    ).toArticleDetail()
                )
            } else Result.failure(Throwable("Article Not found"))
        } else {
            val exception = result.exceptionOrNull()
            Result.failure(exception ?: Exception("Unknown error"))
        }
    }

    // Creates the article version remotely. When the local database is enabled, the result is
    // stored locally and the stored article is returned with its local attachments and translations.
    private suspend fun createArticleVersion(
        orgId: Long,
        articleId: Long,
        locale: String,
        versionType: ArticleVersion,
        items: List<String>
    ): Result<Article> {
        // A remote failure returns before the store is touched, keeping the remote exception.
        val remoteOutcome = kbNetworkRepository.fetchTranslation(orgId, articleId, locale, versionType, items)
        if (remoteOutcome.isFailure) {
            return Result.failure(remoteOutcome.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val remoteDetail = remoteOutcome.getOrNull()
        // Copying articleService into a local val lets the null check smart-cast it for the calls
        // below.
        val dbService = articleService
        if (!dataPolicyConfig.isDbEnabled || dbService == null) {
            // Without a store, the remote detail is mapped directly. Unlike saveNewVersion, its
            // view count is not raised here.
            return remoteDetail?.let { Result.success(it.toArticleDetail()) } ?: Result.failure(Throwable("Article Not found"))
        }
        if (remoteDetail == null) {
            return Result.failure(Throwable("Article Not found"))
        }

        // The store calls run in this fixed order. Each write (createArticleFolder,
        // submitArticleRequest, restoreArticles, exportArticles) is preceded by an id-only call
        // whose return value is discarded.
        dbService.updateArticle(orgId, articleId, locale)
        // The raised count is what gets stored, for example a remote 10 is written as 11.
        val remoteWithCount = remoteDetail.copy(viewCount = remoteDetail.viewCount + 1)
        dbService.createArticleFolder(remoteWithCount.toEntity(orgId))
        dbService.getArticleVersion(orgId, articleId, locale, versionType)
        // The version record is built from the copy with the raised count, tagged with the
        // requested versionType.
        dbService.submitArticleRequest(remoteWithCount.toVersionRecord(orgId, versionType))
        dbService.getArticleTitle(orgId, articleId, locale)
        // Attachments are converted with orgId, articleId and locale, and translations with orgId
        // and articleId, so each row is keyed to this article.
        dbService.restoreArticles(remoteWithCount.attachments.map { it.toLocalItem(orgId, articleId, locale) })
        dbService.getArticleHistory(orgId, articleId)
        dbService.exportArticles(remoteWithCount.availableLocaleTranslations.map { it.toEntity(orgId, articleId) })

        // The article is read back after the writes, so the caller gets the stored form. A null
        // read-back fails even though the remote call returned data.
        val refreshed = dbService.revertArticleVersion(orgId, articleId, locale, versionType)
        val mergedAtts: List<ArticleAttachment> = dbService.getArticleMetadata(orgId, articleId, locale)
        val mergedTrans: List<ArticleTranslationState> = dbService.getArticlesByCategory(orgId, articleId)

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


    /**
     * Store-only list path. It searches local translations with the given filters, then attaches
     * each article's translation summaries.
     */
    private suspend fun searchArticles(
        portalId: Long,
        brandId: Long, query: String, sortBy: SortCriteria, sortDir: SortOrder, tagId: Long?,
        status: ArticleStatus?, permission: Permission?, expiry: Expiry?, state: TranslationState?,
        limit: Int, offset: Int
    ): Result<List<Article>> {
        val store = articleService
        if (!dataPolicyConfig.isDbEnabled() || store == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        // Start and end of the expiry period, if an expiry filter is set
        val window = expiry?.let { e ->
            when (e) {
                Expiry.TODAY -> DateTimeUtils.nowIsoString() to DateTimeUtils.endOfTodayIsoString()
                Expiry.NEXT_7_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(7)
                Expiry.NEXT_30_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(30)
            }
        }

        // The tags read for portalId and brandId are passed into the search as its category
        // argument.
        val categories = store.getArticleTags(portalId, brandId)

        // A descending order prefixes the API value with "-". For example, a value v gives "-v",
        // while ascending passes v unchanged.
        val sortKey = if (sortDir == SortOrder.DESCENDING) "-${sortBy.getApiValue()}" else sortBy.getApiValue()
        // The last two arguments are offset, then limit - 1. For example, limit 10 and offset 20
        // are passed as 20 and 9.
        val rows = store.searchArticleTranslations(
            portalId, brandId, categories, query, tagId, status, permission, state, window, sortKey, offset, limit - 1
        )

        val articles = rows.map { it.toArticle() }
        // Makes one store call per article to fill its translations, so cost grows with the row
        // count.
        val enriched = articles.map { it.copy(availableLocaleTranslations = store.getArticlesByCategory(portalId, it.id).map { state -> state.toSummary() }) }

        return Result.success(enriched)
    }
    /**
     * Network-only list path. All filters go to the remote call unchanged, and a null success
     * payload becomes an empty list.
     */
    private suspend fun fetchArticles(
        portalId: Long,
        brandId: Long,
        query: String,
        sortBy: SortCriteria,
        sortDir: SortOrder,
        tagIds: List<String>,
        catId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        expiry: Expiry?,
        state: TranslationState?,
        limit: Int,
        offset: Int
    ): Result<List<Article>> {
        val response = kbNetworkRepository.fetchArticleTranslations(
            portalId, brandId, query, sortBy, sortDir, tagIds, catId, status, permission, expiry, state, limit, offset
        )
        if (response.isSuccess) {
            val data = response.getOrNull() ?: emptyList()
            return Result.success(data.map { it.toArticleDetail() })
        }
        // The failure keeps the remote exception, falling back to "Unknown error" when none is
        // attached.
        return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Network-then-store list path. It fetches a page remotely, writes it to the store, then
     * returns the page as read back from the store.
     */
    private suspend fun fetchArticles2(
        orgId: Long,
        departmentId: Long,
        query: String,
        sortCriteria: SortCriteria,
        sortOrder: SortOrder,
        filterTags: List<String>,
        categoryId: Long?,
        status: ArticleStatus?,
        permission: Permission?,
        expiry: Expiry?,
        translationState: TranslationState?,
        from: Int,
        sort: Int
    ): Result<List<Article>> {
        val apiResult = kbNetworkRepository.fetchArticleTranslations(
            orgId, departmentId, query, sortCriteria, sortOrder, filterTags, categoryId, status,
            permission, expiry, translationState, from, sort)
        // The payload is taken before the success check. On failure it is an empty list that is
        // never used.
        val remoteArticles = apiResult.getOrNull() ?: emptyList()

        // Builds the same expiry windows as searchArticles. This runs before the failure check, so
        // DateTimeUtils is called even when the remote call failed.
        var dateRange: Pair<String, String>? = null
        expiry?.let {
            dateRange = when (it) {
                Expiry.TODAY -> DateTimeUtils.nowIsoString() to DateTimeUtils.endOfTodayIsoString()
                Expiry.NEXT_7_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(7)
                Expiry.NEXT_30_DAYS -> DateTimeUtils.nowIsoString() to DateTimeUtils.daysFromNowIsoString(30)
            }
        }

        if (!apiResult.isSuccess) {
            return Result.failure(apiResult.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val store = articleService
        if (!dataPolicyConfig.isDbEnabled() || store == null) {
            // Without a usable store, the remote page is mapped and returned, and no local reads
            // or writes happen.
            return Result.success(remoteArticles.map { it.toArticleDetail() })
        }

        val tags = store.getArticleTags(orgId, departmentId)

        // Only the first page works on the matching local entries before they are refreshed
        if (from == 1) {
            store.searchArticlesAdvanced(
                orgId, departmentId, tags, query, categoryId, status,
                permission, translationState, dateRange)
        }

        // Writes happen in this order: getArticleHistory for each remote article, then one
        // trashArticles call with all entities, then one exportArticles call per article for its
        // translations.
        for (remote in remoteArticles) {
            store.getArticleHistory(orgId, remote.id)
        }

        store.trashArticles(remoteArticles.map { it.toEntity(orgId) })

        for (remote in remoteArticles) {
            val entities = remote.availableLocaleTranslations.map { it.toEntity(orgId, remote.id) }
            store.exportArticles(entities)
        }

        // Same sort-key rule as searchArticles: descending adds a "-" prefix.
        val order = if (sortOrder == SortOrder.DESCENDING) "-${sortCriteria.getApiValue()}" else sortCriteria.getApiValue()

        // The page is read back from the local store, with each article's translations attached
        val localPage = store.searchArticleTranslations(
            orgId, departmentId, tags, query, categoryId, status,
            permission, translationState, dateRange, order, sort, from - 1)

        // Each row costs one more getArticlesByCategory call to fill its translation summaries.
        return Result.success(localPage.map { it.toArticle() }.map { article ->
            article.copy(
                availableLocaleTranslations = store.getArticlesByCategory(orgId, article.id).map { it.toSummary() }
            )
        })
    }


    /**
     * Read from local DB only.
     */
    private suspend fun fetchArticlesFromDb(
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        page: Int,
        pageSize: Int,
    ): Result<List<Article>> {
        // The two guards return the same failure. The elvis return on articleService smart-casts
        // it for the calls below.
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        articleService ?: return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        // Pages are one-based for callers and zero-based for the store, so page 1 is read as 0.
        // The rows are used only for their articleId, which flagArticles turns into the returned
        // articles.
        val entries = articleService.getArticlesByAuthor(orgId, ticketId, departmentId, page - 1, pageSize)
        return Result.success(articleService.flagArticles(entries.map { it.articleId }).map { it.toArticle() })
    }

    /**
     * Fetch from network only.
     */
    private suspend fun fetchArticlesFromNetwork(
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        page: Int,
        pageSize: Int
    ): Result<List<Article>> {
        // The page number goes to the network unchanged, without the page - 1 used for store
        // reads.
        val result = kbNetworkRepository.getSuggestedArticles(
            orgId,
            departmentId,
            ticketId,
            page,
            pageSize
        )
        if (result.isSuccess) {
            // A success with a null payload yields an empty list rather than a failure.
            return Result.success((result.getOrNull() ?: emptyList()).map { it.toArticleDetail() })
        }
        return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Fetch from network then upsert, then read page from DB.
     */
    private suspend fun fetchArticlesAndRefreshFromDb(
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        page: Int,
        pageSize: Int,
    ): Result<List<Article>> {
        val result = kbNetworkRepository.getSuggestedArticles(
            orgId,
            departmentId,
            ticketId,
            page,
            pageSize
        )
        // The payload is read before the success check. On failure it is empty and unused.
        val items = result.getOrNull() ?: emptyList()
        if (!result.isSuccess) {
            return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.success(items.map { it.toArticleDetail() })
        }
        // A missing store is not an error on this path; the remote page is returned mapped, as
        // when the database is disabled.
        articleService ?: return Result.success(items.map { it.toArticleDetail() })

        // The getArticleFolder call keyed by orgId, ticketId and departmentId runs only for page
        // 1, before the new page is written.
        if (page == 1) {
            articleService.getArticleFolder(orgId, ticketId, departmentId)
        }
        // Relations are written first and entities second, then the page is read back exactly as
        // in fetchArticlesFromDb, so both paths return the same shape.
        articleService.bookmarkArticles(
            items.map {
                it.toRelation(orgId, ticketId, departmentId)
            }
        )
        articleService.trashArticles(items.map { it.toEntity(orgId = orgId) })
        val entries = articleService.getArticlesByAuthor(orgId, ticketId, departmentId, page - 1, pageSize)
        return Result.success(articleService.flagArticles(entries.map { it.articleId }).map { it.toArticle() })
    }

    // ---------- 2) Update local ----------

    private suspend fun updateVoteFromDb(
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote
    ): Result<Boolean> {
        // Store-only vote path. The network is not called.
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        articleService ?: return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        // The result of voteArticle is captured before the follow-up call, and it alone decides
        // the outcome.
        val updated = articleService.voteArticle(orgId, articleId, locale, vote)
        // LIKE triggers getArticleViews and DISLIKE triggers getArticleContent. Their results are
        // ignored, and the call runs even when updated is false.
        when (vote) {
            ArticleVote.LIKE -> articleService.getArticleViews(orgId, articleId, locale)
            ArticleVote.DISLIKE -> articleService.getArticleContent(orgId, articleId, locale)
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
        // Network-only path. A success is returned as is, so a remote success(false) reaches the
        // caller unchanged.
        val result = kbNetworkRepository.voteOnTranslation(orgId, articleId, locale, vote)
        if (result.isSuccess) {
            return result
        }
        return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
    }


    /**
     * Network-then-store vote path. The remote vote must succeed before the store is touched.
     */
    private suspend fun updateVote(
        articleId: Long,
        articleVersionNum: Long,
        locale: String,
        vote: ArticleVote
    ): Result<Boolean> {
        val voteResult = kbNetworkRepository.voteOnTranslation(
            articleId,
            articleVersionNum,
            locale,
            vote
        )

        return if (voteResult.isSuccess) {
            // Without a usable store, the remote Result is returned unchanged, including any false
            // value it holds.
            if (!dataPolicyConfig.isDbEnabled()) return voteResult
            val database = articleService ?: return voteResult
            // The store is updated with the same four arguments passed to the remote call.
            val localUpdateSuccess = database.voteArticle(articleId, articleVersionNum, locale, vote)
            // The follow-up store call depends on the vote, as in updateVoteFromDb. Its result is
            // ignored, so only localUpdateSuccess decides the outcome.
            when (vote) {
                ArticleVote.LIKE -> {
                    database.getArticleViews(articleId, articleVersionNum, locale)
                }

                ArticleVote.DISLIKE -> {
                    database.getArticleContent(articleId, articleVersionNum, locale)
                }
            }
            if (localUpdateSuccess) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Error occurred while updating vote"))
            }
        } else {
            Result.failure(voteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Store-only path. The Boolean from shareArticles for the given ids becomes success(true) or a
     * failure.
     */
    private suspend fun trashComments(
        articleId: Long,
        commentIds: List<Long>,
    ): Result<Boolean> {
        val database = articleService
        if (!dataPolicyConfig.isDbEnabled() || database == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        val success = database.shareArticles(articleId, commentIds)
        return if (success) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving article comments to trash"))
        }
    }

    /**
     * Network-only path. Success requires every item in the response to have its success flag set,
     * and an empty or null response counts as success.
     */
    private suspend fun trashArticles(
        articleId: Long,
        articleIds: List<Long>,
    ): Result<Boolean> {
        val deleteResult = kbNetworkRepository.moveToTrash(
            articleId,
            articleIds
        )
        if (deleteResult.isFailure) {
            return Result.failure(deleteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val results = deleteResult.getOrNull() ?: emptyList()
        val successResults = results.filter { it.success }
        return if (results.size == successResults.size) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving articles to trash"))
        }
    }


    /**
     * Network-then-store trash path. It compares the success count with the requested id count.
     */
    private suspend fun trashArticle(
        articleId: Long,
        articleIds: List<Long>,
    ): Result<Boolean> {
        val deleteResult = kbNetworkRepository.moveToTrash(
            articleId,
            articleIds
        )
        if (deleteResult.isFailure) {
            return Result.failure(deleteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val results = deleteResult.getOrNull() ?: emptyList()
        val database = articleService
        // Without a store, a count mismatch gives success(false), not a failure as in the store
        // branch below. For example, 3 of 4 succeeding gives success(false).
        if (!dataPolicyConfig.isDbEnabled() || database == null) {
            val successResults = results.filter { it.success }
            val success = successResults.size == articleIds.size
            return if (success) {
                Result.success(true)
            } else {
                Result.success(false)
            }
        }
        val successResults = results.filter { it.success }
        val data = successResults.map { it.id }
        // Only the ids that succeeded remotely are passed to shareArticles, and the call runs even
        // when some failed.
        val localDeleteSuccess = database.shareArticles(articleId, data)
        return if (successResults.size == articleIds.size && localDeleteSuccess) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while moving article to trash"))
        }
    }


    /**
     * The cache path of getArticleTranslationAutoTranslate. It always fails, and Result<Nothing>
     * lets it fit any Result type.
     */
    private suspend fun schedule(): Result<Nothing> {
        return Result.failure(Throwable("Cant schedule in cache"))
    }

    /**
     * Network-only path. Any non-null success payload counts as success, whatever its content.
     */
    private suspend fun autoTranslateArticle(
        articleId: Long,
        articleVersionNum: Long,
    ): Result<Boolean> {
        val translateResult = kbNetworkRepository.scheduleAutoTranslate(
            articleId,
            articleVersionNum
        )
        return if (translateResult.isSuccess) {
            val data = translateResult.getOrNull()
            if (data != null) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Article Auto translation failed"))
            }
        } else {
            Result.failure(translateResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }


    /**
     * Load a page of articles for the organization.
     */
    private suspend fun getArticles(
        orgId: Long,
        categoryId: Long? = null,
        searchQuery: String,
        includeDrafts: Boolean = false,
        pageSize: Int = 10,
        pageNumber: Int = 1
    ): Result<List<Article>> {
        // Result.map transforms only a success; a remote failure passes through unchanged. A null
        // list becomes empty before each entry is mapped.
        return kbNetworkRepository.searchArticles(orgId, categoryId, searchQuery, includeDrafts, pageSize, pageNumber)
            .map { articles -> articles.orEmpty().map { it.toArticleDetail() } }
    }

    /**
     * Searching the local cache is not supported; always fails.
     */
    private suspend fun searchArticles(): Result<List<Article>> {
        return Result.failure(Throwable("cannot search in cache "))
    }

    /**
     * Searching the local cache is not supported; always fails.
     */
    private suspend fun getArticleVersions(): Result<List<Article>> {
        // Fails with the same message as the zero-argument searchArticles, and performs no remote
        // or store call.
        return Result.failure(Throwable("cannot search in cache "))
    }

    /**
     * Fetch a single article from remote; optionally cache its translations.
     */
    private suspend fun getArticle(
        orgId: Long,
        articleId: Long
    ): Result<Boolean> {
        // The remote call is scheduleAutoTranslate. Its returned value supplies the translations
        // written to the store below.
        val remote = kbNetworkRepository.scheduleAutoTranslate(orgId, articleId)
        val article = remote.getOrNull()

        if (remote.isSuccess) {
            if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
                // If DB disabled or no store, still succeed when the remote article is present
                return article?.let { Result.success(true) }
                    ?: Result.failure(Throwable("Auto translation failed"))
            }
            return article?.let {
                // getArticleHistory runs before the translations are exported. Its result is
                // ignored, as is the result of exportArticles.
                articleService.getArticleHistory(orgId, articleId)
                // Cache the article's translations
                articleService.exportArticles(it.availableLocaleTranslations.map { articledetail ->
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
        // Store-only path that clears the vote. After this guard, the safe calls on articleService
        // below always reach the store.
        if (!dataPolicyConfig.isDbEnabled() || articleService == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        val current =
            articleService?.revertArticleVersion(orgId, articleId, locale, ArticleVersion.PUBLISHED)
        // The stored vote is compared with the database values of LIKE and DISLIKE. For example, a
        // stored LIKE value leads to getArticleVersionCount before the vote is cleared, and a
        // value matching neither makes no extra call.
        current?.myVote?.let { voteStr ->
            if (voteStr == ArticleVote.LIKE.getDbValue()) {
                articleService?.getArticleVersionCount(orgId, articleId, locale)
            } else if (voteStr == ArticleVote.DISLIKE.getDbValue()) {
                articleService?.getArticleAudience(orgId, articleId, locale)
            }
        }

        // Passing null as the vote clears it. Only this call's Boolean decides the result.
        val changed= articleService?.voteArticle(orgId, articleId, locale, null) ?: false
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
    ): Result<Boolean> {
        // Network-only path. The remote Result is returned as is, with no mapping.
        return kbNetworkRepository.undoTranslationVote(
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
        // Network-then-store path. A remote failure returns first, keeping its exception.
        val remote = kbNetworkRepository.undoTranslationVote(
            orgId, articleId, locale
        )
        if (!remote.isSuccess) {
            return Result.failure(remote.exceptionOrNull() ?: Exception("Unknown error"))
        }

        if (!dataPolicyConfig.isDbEnabled()) {
            // Without a usable store, the remote Result is returned unchanged.
            return remote
        }
        articleService ?: return remote
        val current =
            articleService?.revertArticleVersion(orgId, articleId, locale, ArticleVersion.PUBLISHED)


        // From here the steps match vote: adjust according to the stored published vote, then
        // clear it with a null vote.
        current?.myVote?.let { voteStr ->
            if (voteStr == ArticleVote.LIKE.getDbValue()) {
                articleService?.getArticleVersionCount(orgId, articleId, locale)
            } else if (voteStr == ArticleVote.DISLIKE.getDbValue()) {
                articleService?.getArticleAudience(orgId, articleId, locale)
            }
        }

        val changed= articleService?.voteArticle(orgId, articleId, locale, null) ?: false

        if(changed){
            return Result.success(true)
        } else{
            return Result.failure(Throwable("Error occurred while updating vote"))
        }


    }

    private suspend fun unpublishArticlesListImpl(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        // The null check also smart-casts articleService, which lets the call below use it without a
        // null assertion.
        if (!this.dataPolicyConfig.isDbEnabled() || this.articleService == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        // Store-only path. The Boolean from deleteArticlesByIds for all given ids decides the
        // result.
        val success = this.articleService.deleteArticlesByIds(orgId, articleIds)
        if (success) {
            return Result.success(true)
        } else {
            return Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    /**
     * Network-only path. Success requires every response item to have its success flag set; a null
     * response counts as an empty success.
     */
    private suspend fun unpublishArticlesRemoteImpl(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        val remoteResult = this.kbNetworkRepository.updateArticlesStatus(orgId, articleIds)
        if (remoteResult.isFailure) {
            return Result.failure(remoteResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val response = remoteResult.getOrNull() ?: emptyList()
        val success = response.filter { it.success }
        return if (response.size == success.size) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    private suspend fun syncArticleVersions(orgId: Long, articleIds: List<Long>): Result<Boolean> {
        val response = this.kbNetworkRepository.updateArticlesStatus(orgId, articleIds)
        if (response.isFailure) {
            return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }

        // A null payload becomes an empty list, so with any ids requested the count check below
        // fails.
        val successItems = (response.getOrNull() ?: emptyList()).filter { it.success }
        // Without a usable local store, only the remote outcome is reported
        if (!this.dataPolicyConfig.isDbEnabled() || this.articleService == null) {
            return Result.success(successItems.size == articleIds.size)
        }

        // Only the remotely succeeded ids are passed to the store. For example, with 5 requested
        // and 5 succeeded, a false store result still gives a failure.
        val success = this.articleService.deleteArticlesByIds(orgId, successItems.map { it.id })
        return if (successItems.size == articleIds.size && success) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while unpublishing articles"))
        }
    }

    /**
     * Store-only path. It passes the status string and ArticleStatus to setArticleStatus and turns
     * its Boolean into the result.
     */
    private suspend fun updateArticleImpl(orgId: Long, articleId: Long, status: String, state: ArticleStatus): Result<Boolean> {
        if (!this.dataPolicyConfig.isDbEnabled() || this.articleService == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val updated = this.articleService.setArticleStatus(orgId, articleId, status, state)
        return if (updated) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while updating article"))
        }
    }

    /**
     * Network-only path. getOrNull hides the remote exception, so every failure gets the same
     * generic message.
     */
    private suspend fun updateArticleStatusImpl(orgId: Long, articleId: Long, status: String, state: ArticleStatus): Result<Boolean> {
        val response = this.kbNetworkRepository.updateTranslationStatus(orgId, articleId, status, state)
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
        // A remote failure returns first, keeping its exception.
        val response = this.kbNetworkRepository.updateTranslationStatus(orgId, articleId, status, state)
        if (response.isFailure) {
            return Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        }

        val payload = response.getOrNull()
        if (!this.dataPolicyConfig.isDbEnabled() || this.articleService == null) {
            // Without a store, a non-null payload is enough for success.
            return if (payload != null) Result.success(true) else Result.failure(Throwable("Error occurred while updating article"))
        }

        if (payload == null) {
            return Result.failure(Throwable("Error occurred while updating article"))
        }

        // The payload is converted with orgId and written through createArticleFolder. That call's
        // return value is not checked, so success(true) follows whenever the payload exists.
        val entity = payload.toEntity(orgId)
        this.articleService.createArticleFolder(entity)
        return Result.success(true)
    }

    /**
     * orgId and articleId are passed by position as the first two arguments of each path, and the
     * map of translation states is passed unchanged.
     */
    suspend fun loadArticlesFromSource(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        translations: Map<String, TranslationState>
    ): Result<Boolean> {
        return when (source) {
            DataSource.CACHE -> saveTranslationStates(orgId, articleId, translations)
            DataSource.NETWORK -> updateArticleInRepository(orgId, articleId, translations)
            DataSource.NETWORK_THEN_CACHE -> updateTranslationStateInRepository(orgId, articleId, translations)
        }
    }


    /**
     * Clears everything stored for the org. Returns success(true) whether or not the store was
     * there to clear, and any Exception it throws comes back as Result.failure instead of
     * propagating.
     */
    suspend fun ensureFresh(orgId: Long): Result<Boolean> = try {
        if (dataPolicyConfig.isDbEnabled()) {
            // A null articleService skips the clearing, so a missing store still yields success.
            articleService?.clearAll(orgId)
        }
        Result.success(true)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The return type is inferred as Result<Boolean>, since all three paths return that type.
     */
    suspend fun loadArticles(
        strategy: DataSource,
        portalId: Long,
        accountIds: List<Long>,
    ) = when (strategy) {
        DataSource.CACHE -> discardDrafts(portalId, accountIds)
        DataSource.NETWORK -> discardDraftsFiltered(portalId, accountIds)
        DataSource.NETWORK_THEN_CACHE -> discardDraftsByIds(portalId, accountIds)
    }

    suspend fun loadArticleContent(
        strategy: DataSource,
        portalId: Long,
        articleId: Long,
        locale: String,
        versionId: ArticleVersion,
        include: List<String>,
    ) = when (strategy) {
        // Only the network paths receive include.
        DataSource.CACHE -> loadArticle(portalId, articleId, locale, versionId)
        DataSource.NETWORK -> saveNewVersion(portalId, articleId, locale, versionId, include)
        DataSource.NETWORK_THEN_CACHE -> createArticleVersion(portalId, articleId, locale, versionId, include)
    }

    /**
     * The CACHE path receives no channels list. The last two Int arguments fill the limit and
     * offset positions of searchArticles and fetchArticles, and the from and sort positions of
     * fetchArticles2.
     */
    suspend fun loadArticleList(
        strategy: DataSource,
        portalId: Long,
        sortBy: Long,
        refId: String,
        channelId: SortCriteria,
        contactId: SortOrder,
        channels: List<String>,
        extEntityId: Long?,
        status: ArticleStatus?,
        admin: Permission?,
        layoutId: Expiry?,
        webUrl: TranslationState?,
        isDeleted: Int,
        isActive: Int,
    ) = when (strategy) {
        DataSource.CACHE -> searchArticles(portalId, sortBy, refId, channelId, contactId, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
        DataSource.NETWORK -> fetchArticles(portalId, sortBy, refId, channelId, contactId, channels, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
        DataSource.NETWORK_THEN_CACHE -> fetchArticles2(portalId, sortBy, refId, channelId, contactId, channels, extEntityId, status, admin, layoutId, webUrl, isDeleted, isActive)
    }

    /**
     * All three paths receive the same five arguments in the same order.
     */
    suspend fun loadArticlePage(
        strategy: DataSource,
        orgId: Long,
        departmentId: Long?,
        ticketId: Long,
        page: Int,
        pageSize: Int,
    ) = when (strategy) {
        DataSource.CACHE -> fetchArticlesFromDb(orgId, departmentId, ticketId, page, pageSize)
        DataSource.NETWORK -> fetchArticlesFromNetwork(orgId, departmentId, ticketId, page, pageSize)
        DataSource.NETWORK_THEN_CACHE -> fetchArticlesAndRefreshFromDb(orgId, departmentId, ticketId, page, pageSize)
    }

    suspend fun loadArticleVote(
        strategy: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        vote: ArticleVote,
    ) = when (strategy) {
        // The arguments are passed on in the same order on all three paths.
        DataSource.CACHE -> updateVoteFromDb(orgId, articleId, locale, vote)
        DataSource.NETWORK -> postVote(orgId, articleId, locale, vote)
        DataSource.NETWORK_THEN_CACHE -> updateVote(orgId, articleId, locale, vote)
    }


    /**
     * The declared Result<Any?> widens the paths' Result<Boolean> to one common return type.
     */
    suspend fun getKnowledgeBaseArticles(source: DataSource, portalId: Long, list: List<Long>): Result<Any?> =
        when (source) {
            DataSource.CACHE -> trashComments(portalId, list)
            DataSource.NETWORK -> trashArticles(portalId, list)
            DataSource.NETWORK_THEN_CACHE -> trashArticle(portalId, list)
        }

    suspend fun getArticleTranslationAutoTranslate(source: DataSource, portalId: Long, articleId: Long): Result<Any?> =
        when (source) {
            // schedule takes no arguments, so portalId and articleId are not passed on for the
            // cache source.
            DataSource.CACHE -> schedule()
            DataSource.NETWORK -> autoTranslateArticle(portalId, articleId)
            // The NETWORK_THEN_CACHE path also writes the returned translations to the store when
            // one is usable.
            DataSource.NETWORK_THEN_CACHE -> getArticle(portalId, articleId)
        }

    suspend fun searchArticles(
        source: DataSource,
        id: Long,
        categoryId: Long?,
        query: String,
        includeDrafts: Boolean,
        pageSize: Int,
        pageIndex: Int
    ): Result<Any?> =
        when (source) {
            // Only NETWORK reaches getArticles; both other sources drop every argument.
            DataSource.CACHE -> searchArticles()
            DataSource.NETWORK -> getArticles(id, categoryId, query, includeDrafts, pageSize, pageIndex)
            DataSource.NETWORK_THEN_CACHE -> getArticleVersions()
        }

    /**
     * The rating string is passed as the locale argument on all three paths.
     */
    suspend fun voteOnArticle(source: DataSource, portalId: Long, articleId: Long, rating: String): Result<Any?> =
        when (source) {
            DataSource.CACHE -> vote(portalId, articleId, rating)
            DataSource.NETWORK -> refreshRemoteArticleVersion(portalId, articleId, rating)
            DataSource.NETWORK_THEN_CACHE -> refreshAndSyncRemoteArticleVersion(portalId, articleId, rating)
        }

    /**
     * The same id and list go to all three paths. Only the CACHE path skips the network.
     */
    suspend fun unpublishArticles(source: DataSource, id: Long, list: List<Long>): Result<Any?> =
        when (source) {
            DataSource.CACHE -> unpublishArticlesListImpl(id, list)
            DataSource.NETWORK -> unpublishArticlesRemoteImpl(id, list)
            DataSource.NETWORK_THEN_CACHE -> syncArticleVersions(id, list)
        }

    /**
     * name goes into each path's status-string position and status into its ArticleStatus
     * position.
     */
    suspend fun updateArticleStatus(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        name: String,
        status: ArticleStatus
    ): Result<Any?> =
        when (source) {
            DataSource.CACHE -> updateArticleImpl(orgId, articleId, name, status)
            DataSource.NETWORK -> updateArticleStatusImpl(orgId, articleId, name, status)
            DataSource.NETWORK_THEN_CACHE -> publishArticleVersionImpl(orgId, articleId, name, status)
        }
}
