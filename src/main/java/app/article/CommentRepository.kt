/*
 * Routes reads and writes of article comments to one of three paths chosen by DataSource. CACHE
 * uses only the optional KbCacheRepository, NETWORK uses only KbNetworkRepository, and
 * NETWORK_THEN_CACHE calls the network first and then mirrors the result into the cache when
 * dataPolicyConfig.isDbEnabled is true and a cache store exists. Each public method is a `when`
 * dispatcher over those three paths, and each private branch turns its outcome into a Result. The
 * cache-only branches for update, add and add-as-ticket always fail. A NETWORK_THEN_CACHE fetch
 * returns the page read back from the cache after writing, not the raw network list.
 */
package app.article

import app.article2.ArticleComment as DomainArticleComment
import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.toDetailModel
import app.mapping3.toLocalDetail
import app.mapping3.toLocalSummary
import app.mapping3.toSummaryModel
import com.zoho.desk.constants.ContentType
import com.zoho.desk.constants.SortOrder
import com.zoho.desk.data.DataSource

/**
 * Holds no mutable state of its own, so the behaviour of each call depends only on its arguments,
 * the dependencies and the current value of isDbEnabled. A null cacheStore is treated the same as
 * a disabled database: cache-only calls fail, and NETWORK_THEN_CACHE calls return the network
 * outcome without touching a store.
 */
class CommentRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val cacheStore: KbCacheRepository?
) {

    /**
     * Reads one page of comments from the cache and joins each comment with its cached files.
     * Example: page 1 with pageSize 20 passes 0 and 20 to sortArticles.
     */
    private suspend fun queryCommentsFromCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        order: SortOrder,
        page: Int,
        pageSize: Int
    ): Result<List<DomainArticleComment>> {
        // The policy flag is checked before the null check, so a disabled database fails even when
        // a store is present; both cases give the same message.
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        
        return cacheStore?.let { dao ->
            val offset = page - 1
            // The page number is shifted down by one before it reaches sortArticles, so callers
            // pass 1-based pages. The filters argument of fetchComments never reaches this branch.
            val comments = dao.sortArticles(orgId, articleId, locale, order, offset, pageSize).map {
                it.toDetailModel()
            }
            val commentsWithAttachments = mutableListOf<DomainArticleComment>()
            for (comment in comments) {
                // Issues one extra cache query per comment, so a page of n comments costs n + 1
                // store calls. Each attachment list replaces whatever the mapped comment held,
                // through copy.
                val files = dao.moveArticleToFolder(orgId, articleId, locale, comment.id)
                commentsWithAttachments.add(comment.copy(attachments = files.map { it.toSummaryModel() }))
            }
            Result.success<List<DomainArticleComment>>(commentsWithAttachments)
        } ?: Result.failure(IllegalStateException("Database access is disabled or unavailable"))
    }

    /**
     * Passes every argument, including filters and the unshifted page number, straight to
     * getComments and maps each returned item with toDetailModel. A success with a null payload
     * yields an empty list rather than a failure.
     */
    private suspend fun fetchCommentsFromNetwork(
        orgId: Long,
        articleId: Long,
        locale: String,
        order: SortOrder,
        filters: List<String>,
        page: Int,
        pageSize: Int
    ): Result<List<DomainArticleComment>> {
        val networkResult = kbNetworkRepository.getComments(
            orgId,
            articleId,
            locale,
            order,
            filters,
            page,
            pageSize
        )
        if (networkResult.isSuccess) {
            val networkComments = networkResult.getOrNull() ?: emptyList()
            return Result.success(networkComments.map { comment ->
                comment.toDetailModel()
            })
        }
        // The network exception is kept when present; the generic exception covers a failure that
        // carries no throwable.
        return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Fetches a page from the network and writes it into the cache, then answers with the same
     * page read back from the cache, so the caller sees cache ordering and the files stored there.
     * When the database is disabled or no store exists, it returns the mapped network list, as the
     * NETWORK branch does.
     */
    private suspend fun fetchCommentsNetworkThenCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        order: SortOrder,
        filters: List<String>,
        page: Int,
        pageSize: Int
    ): Result<List<DomainArticleComment>> {
        val networkResult = kbNetworkRepository.getComments(
            orgId,
            articleId,
            locale,
            order,
            filters,
            page,
            pageSize
        )
        // The payload is read before the success check. On failure getOrNull gives null, the
        // fallback list is empty and unused, and the early return that follows reports the network
        // error.
        val networkComments = networkResult.getOrNull() ?: emptyList()
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        
        val dao = cacheStore
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            return Result.success(networkComments.map { it.toDetailModel() })
        }
        
        // getArticleDiff and getArticleSource run only for the first page and before the new rows
        // are written. Moving them after approveArticles would change what those calls see, since
        // they take the same org, article and locale.
        if (page == 1) {
            dao.getArticleDiff(orgId, articleId, locale)
            dao.getArticleSource(orgId, articleId, locale)
        }
        
        val localComments = networkComments.map { it.toLocalDetail(orgId, articleId, locale) }
        // Comments are stored in one batch call, and their attachments follow per comment, keyed
        // by the remote comment id. A comment with no attachments makes no pinArticles call.
        dao.approveArticles(localComments)
        
        for (remoteComment in networkComments) {
            if (remoteComment.attachments.isNotEmpty()) {
                dao.pinArticles(
                    remoteComment.attachments.map {
                        it.toLocalSummary(orgId, articleId, locale, remoteComment.id)
                    }
                )
            }
        }
        
        // The read-back uses order, page and pageSize but not filters. If the store already held
        // other comments for this org, article and locale, they can appear in the returned page
        // alongside the fresh ones.
        val offset = page - 1
        val cachedComments = dao.sortArticles(orgId, articleId, locale, order, offset, pageSize).map {
            it.toDetailModel()
        }
        
        val commentsWithAttachments = mutableListOf<DomainArticleComment>()
        // The same per-comment attachment join as the cache-only read, so this path also costs one
        // extra query per comment.
        for (comment in cachedComments) {
            val files = dao.moveArticleToFolder(orgId, articleId, locale, comment.id)
            commentsWithAttachments.add(comment.copy(attachments = files.map { it.toSummaryModel() }))
        }
        return Result.success(commentsWithAttachments)
    }

    /**
     * Trashes comments in the cache only. attachArticleFiles gets the org and the whole id list in
     * one call, and its boolean decides success.
     */
    private suspend fun trashCommentsFromCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        commentIds: List<Long>
    ): Result<Boolean> {
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        
        return cacheStore?.let { dao ->
            val result = dao.attachArticleFiles(orgId, commentIds)
            if (!result) {
                // The `return` inside the inline `let` leaves the whole function, so the failure
                // skips the loop below and the elvis fallback.
                return Result.failure(Throwable("Error occurred while moving article comments to trash"))
            }
            // Runs getArticleLanguage once for every id in commentIds, each time with the same
            // org, article and locale; an empty id list skips it.
            for (commentId in commentIds) {
                dao.getArticleLanguage(orgId, articleId, locale)
            }
            Result.success(true)
        } ?: Result.failure(IllegalStateException("Database access is disabled or unavailable"))
    }

    /**
     * Only the org and ids reach the network; the successful Result is returned as is, so its
     * value is whatever trashNetworkComments reported.
     */
    private suspend fun trashCommentsFromNetwork(
        orgId: Long,
        commentIds: List<Long>
    ): Result<Boolean> {
        val result = kbNetworkRepository.trashNetworkComments(orgId, commentIds)
        return if (result.isSuccess) {
            result
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Trashes on the network first. The cache is changed only after a network success, so a
     * network failure leaves cached comments untouched.
     */
    private suspend fun trashCommentsNetworkThenCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        commentIds: List<Long>
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.trashNetworkComments(orgId, commentIds)
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        
        val dao = cacheStore
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            // With no usable cache the network Result is returned unchanged, which may hold a
            // value other than true.
            return networkResult
        }
        
        // This is the same cache sequence as the cache-only branch. A false result here means the
        // network trash has already happened while the cache still holds the comments.
        val result = dao.attachArticleFiles(orgId, commentIds)
        if (!result) {
            return Result.failure(Throwable("Error occurred while moving article comments to trash"))
        }
        for (commentId in commentIds) {
            dao.getArticleLanguage(orgId, articleId, locale)
        }
        return Result.success(true)
    }

    /**
     * runCatching catches the thrown Throwable, so this branch always returns a failure and never
     * throws. None of its parameters are read.
     */
    private suspend fun updateCommentInCache(
        orgId: Long,
        articleId: Long,
        commentId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> = runCatching {
        throw Throwable("Cannot update comment directly in cache")
    }

    /**
     * Sends the update and reports success only when the network returns a non-null payload;
     * isSuccess is not consulted. Any network exception is replaced by the fixed message, so
     * callers cannot see the original cause on this path.
     */
    private suspend fun updateCommentFromNetwork(
        orgId: Long,
        articleId: Long,
        commentId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        // Argument order differs from this method's parameters: locale comes before commentId
        // here. Attachment ids are sent as decimal strings, for example 42L becomes "42".
        val result = kbNetworkRepository.updateComment(
            orgId,
            articleId,
            locale,
            commentId,
            isPrivate,
            content,
            contentType,
            attachmentIds.map { it.toString() }
        )
        val data = result.getOrNull()
        return if (data != null) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while updating article comment"))
        }
    }

    /**
     * Updates on the network, then stores the returned comment in the cache. A network failure
     * keeps its exception, but a success with a null payload fails with the fixed message, whether
     * or not a cache is used.
     */
    private suspend fun updateCommentNetworkThenCache(
        orgId: Long,
        articleId: Long,
        commentId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.updateComment(
            orgId,
            articleId,
            locale,
            commentId,
            isPrivate,
            content,
            contentType,
            attachmentIds.map { it.toString() }
        )
        val data = networkResult.getOrNull()
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        
        val dao = cacheStore
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            return if (data != null) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Error occurred while updating article comment"))
            }
        }
        
        // The null check comes after the cache guard, so without a cache it is the branch above
        // that reports the missing payload.
        if (data == null) {
            return Result.failure(Throwable("Error occurred while updating article comment"))
        }
        
        // The cache is refreshed from the server's copy of the comment, not from the request
        // arguments. Its attachments are written under data.id, which may differ from the
        // commentId that was passed in.
        val localComment = data.toLocalDetail(orgId, articleId, locale)
        dao.syncArticles(localComment)
        dao.linkArticleToTopic(orgId, articleId, locale, data.id)
        dao.pinArticles(
            data.attachments.map {
                it.toLocalSummary(orgId, articleId, locale, data.id)
            }
        )
        return Result.success(true)
    }

    /**
     * Like the cache-only update, this always returns a failure through runCatching and reads none
     * of its parameters.
     */
    private suspend fun addCommentToCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> = runCatching {
        throw Throwable("Cannot add comment directly in cache")
    }

    /**
     * Success depends only on a non-null payload from addComment; the network exception, if any,
     * is dropped in favour of the fixed message.
     */
    private suspend fun addCommentFromNetwork(
        orgId: Long,
        articleId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        val result = kbNetworkRepository.addComment(
            orgId,
            articleId,
            locale,
            isPrivate,
            content,
            contentType,
            attachmentIds.map { it.toString() }
        )
        val data = result.getOrNull()
        return if (data != null) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while adding article comment"))
        }
    }

    /**
     * Adds the comment on the network and then caches the created comment returned by the server,
     * keyed by its own id.
     */
    private suspend fun addCommentNetworkThenCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.addComment(
            orgId,
            articleId,
            locale,
            isPrivate,
            content,
            contentType,
            attachmentIds.map { it.toString() }
        )
        val data = networkResult.getOrNull()
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        
        val dao = cacheStore
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            return if (data != null) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Error occurred while adding article comment"))
            }
        }
        
        if (data == null) {
            return Result.failure(Throwable("Error occurred while adding article comment"))
        }
        
        val localComment = data.toLocalDetail(orgId, articleId, locale)
        dao.syncArticles(localComment)
        // getArticleContributors runs after the new comment row is stored and before its
        // attachments, with the article's org, article and locale.
        dao.getArticleContributors(orgId, articleId, locale)
        // Unlike the update path, pinArticles is skipped when the new comment has no attachments.
        if (data.attachments.isNotEmpty()) {
            dao.pinArticles(
                data.attachments.map {
                    it.toLocalSummary(orgId, articleId, locale, data.id)
                }
            )
        }
        return Result.success(true)
    }

    /**
     * Always fails, through runCatching, with its parameters unused.
     */
    private suspend fun addCommentAsTicketToCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long
    ): Result<Boolean> = runCatching {
        throw Throwable("Cannot add comment as ticket in cache")
    }

    /**
     * Needs both a success flag and a non-null payload. A success with a null payload has no
     * exception, so it ends up as the generic error.
     */
    private suspend fun addCommentAsTicketFromNetwork(
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.addCommentAsTicket(orgId, articleId, locale, ticketId)
        val data = networkResult.getOrNull()
        return if (networkResult.isSuccess && data != null) {
            Result.success(true)
        } else {
            Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Converts the comment to a ticket on the network, then records the returned payload in the
     * cache under the ticket id.
     */
    private suspend fun addCommentAsTicketNetworkThenCache(
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.addCommentAsTicket(orgId, articleId, locale, ticketId)
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        // The payload is read only after the success check, so here null means a success that
        // carried no data.
        val data = networkResult.getOrNull()
        
        val dao = cacheStore
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            return if (data != null) {
                Result.success(true)
            } else {
                Result.failure(Throwable("Error occurred while adding comment as ticket"))
            }
        }
        
        if (data == null) {
            return Result.failure(Throwable("Error occurred while adding comment as ticket"))
        }
        
        // The payload is stored as its toString() text, so what lands in the cache depends on that
        // type's string form. The boolean returned by updateArticleMetadata decides the outcome.
        val result = dao.updateArticleMetadata(orgId, articleId, locale, ticketId, data.toString())
        return if (result) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while adding comment as ticket"))
        }
    }

    /**
     * This is the CACHE branch of approveComments. It succeeds only if deleteArticleComments returns
     * true.
     */
    private suspend fun unpublishArticlesInCache(
        orgId: Long,
        articleIds: List<Long>
    ): Result<Boolean> {
        if (!dataPolicyConfig.isDbEnabled) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }
        
        return cacheStore?.let { dao ->
            val result = dao.deleteArticleComments(orgId, articleIds)
            if (result) {
                Result.success(true)
            } else {
                Result.failure<Boolean>(Throwable("Error occurred while unpublishing articles"))
            }
        } ?: Result.failure(IllegalStateException("Database access is disabled or unavailable"))
    }

    /**
     * Approves on the network and succeeds only when every returned entry reports success.
     */
    private suspend fun approveCommentsFromNetwork(
        orgId: Long,
        commentIds: List<Long>
    ): Result<Boolean> {
        val result = kbNetworkRepository.approveComments(orgId, commentIds)
        if (!result.isSuccess) {
            return Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
        val data = result.getOrNull() ?: emptyList()
        // Example: three entries with two successes give approvedCount 2 against size 3, so the
        // call fails. A success with no entries gives 0 == 0 and returns true.
        val approvedCount = data.count { it.success }

        return if (data.size == approvedCount) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while approving article comments"))
        }
    }

    /**
     * Approves on the network, then runs deleteArticleComments in the cache for the ids the server
     * accepted. The cache is changed even when only part of the batch was approved.
     */
    private suspend fun approveCommentsNetworkThenCache(
        orgId: Long,
        commentIds: List<Long>
    ): Result<Boolean> {
        val networkResult = kbNetworkRepository.approveComments(orgId, commentIds)
        val data = networkResult.getOrNull() ?: emptyList()
        if (!networkResult.isSuccess) {
            return Result.failure(networkResult.exceptionOrNull() ?: Exception("Unknown error"))
        }
        
        val dao = cacheStore
        // Without a cache, a partial approval gives Result.success(false) rather than a failure.
        // Here the count is compared with the requested ids, not with the number of entries
        // returned.
        if (!dataPolicyConfig.isDbEnabled || dao == null) {
            val approvedCount = data.count { it.success }
            return Result.success(approvedCount == commentIds.size)
        }
        
        // Uses the ids reported in the response, so an id the server accepted reaches the cache
        // even if it differs from the requested list.
        val approvedIds = data.filter { it.success }.map { it.id }
        val unpublishResult = dao.deleteArticleComments(orgId, approvedIds)
        
        // Example: five requested, four approved. The four are still sent to the cache, but the
        // method fails because 4 != 5. It also fails when the cache call returns false.
        return if (approvedIds.size == commentIds.size && unpublishResult) {
            Result.success(true)
        } else {
            Result.failure(Throwable("Error occurred while approving article comments"))
        }
    }

    /**
     * CACHE routes to unpublishArticlesInCache, so a cache-only approval deletes the given ids
     * from the cache and makes no network call.
     */
    suspend fun approveComments(
        dataSource: DataSource,
        orgId: Long,
        commentIds: List<Long>
    ): Result<Boolean> {
        // There is no else branch, so this `when` expression compiles only while these three cases
        // cover every DataSource value; adding a value forces each dispatcher to be updated.
        return when (dataSource) {
            DataSource.CACHE -> unpublishArticlesInCache(orgId, commentIds)
            DataSource.NETWORK -> approveCommentsFromNetwork(orgId, commentIds)
            DataSource.NETWORK_THEN_CACHE -> approveCommentsNetworkThenCache(orgId, commentIds)
        }
    }

    /**
     * Only the NETWORK and NETWORK_THEN_CACHE branches pass filters along. Page numbers are
     * expected to start at 1, since the cache paths subtract one before querying.
     */
    suspend fun fetchComments(
        dataSource: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        order: SortOrder,
        filters: List<String>,
        page: Int,
        pageSize: Int
    ): Result<List<DomainArticleComment>> {
        return when (dataSource) {
            DataSource.CACHE -> queryCommentsFromCache(orgId, articleId, locale, order, page, pageSize)
            DataSource.NETWORK -> fetchCommentsFromNetwork(orgId, articleId, locale, order, filters, page, pageSize)
            DataSource.NETWORK_THEN_CACHE -> fetchCommentsNetworkThenCache(orgId, articleId, locale, order, filters, page, pageSize)
        }
    }

    /**
     * articleId and locale are not passed to the NETWORK branch; only the cache work uses them.
     */
    suspend fun trashComments(
        dataSource: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        commentIds: List<Long>
    ): Result<Boolean> {
        return when (dataSource) {
            DataSource.CACHE -> trashCommentsFromCache(orgId, articleId, locale, commentIds)
            DataSource.NETWORK -> trashCommentsFromNetwork(orgId, commentIds)
            DataSource.NETWORK_THEN_CACHE -> trashCommentsNetworkThenCache(orgId, articleId, locale, commentIds)
        }
    }

    /**
     * Choosing CACHE always yields a failure, so callers that need the change must use one of the
     * network sources.
     */
    suspend fun updateComment(
        dataSource: DataSource,
        orgId: Long,
        articleId: Long,
        commentId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        return when (dataSource) {
            DataSource.CACHE -> updateCommentInCache(orgId, articleId, commentId, locale, isPrivate, content, contentType, attachmentIds)
            DataSource.NETWORK -> updateCommentFromNetwork(orgId, articleId, commentId, locale, isPrivate, content, contentType, attachmentIds)
            DataSource.NETWORK_THEN_CACHE -> updateCommentNetworkThenCache(orgId, articleId, commentId, locale, isPrivate, content, contentType, attachmentIds)
        }
    }

    /**
     * Choosing CACHE always fails. On the network paths a success with a null payload also counts
     * as failure.
     */
    suspend fun addComment(
        dataSource: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        isPrivate: Boolean,
        content: String,
        contentType: ContentType,
        attachmentIds: List<Long>
    ): Result<Boolean> {
        return when (dataSource) {
            DataSource.CACHE -> addCommentToCache(orgId, articleId, locale, isPrivate, content, contentType, attachmentIds)
            DataSource.NETWORK -> addCommentFromNetwork(orgId, articleId, locale, isPrivate, content, contentType, attachmentIds)
            DataSource.NETWORK_THEN_CACHE -> addCommentNetworkThenCache(orgId, articleId, locale, isPrivate, content, contentType, attachmentIds)
        }
    }

    /**
     * As with add and update, CACHE always fails. Only NETWORK_THEN_CACHE writes the ticket
     * payload into the cache.
     */
    suspend fun addCommentAsTicket(
        dataSource: DataSource,
        orgId: Long,
        articleId: Long,
        locale: String,
        ticketId: Long
    ): Result<Boolean> {
        return when (dataSource) {
            DataSource.CACHE -> addCommentAsTicketToCache(orgId, articleId, locale, ticketId)
            DataSource.NETWORK -> addCommentAsTicketFromNetwork(orgId, articleId, locale, ticketId)
            DataSource.NETWORK_THEN_CACHE -> addCommentAsTicketNetworkThenCache(orgId, articleId, locale, ticketId)
        }
    }
}
