package app.article

import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.toEpisodeModel
import app.mapping3.toLocalEpisode
import com.zoho.desk.constants.ContentType
import com.zoho.desk.data.DataSource

/**
 * Serves knowledge-base feedback, ticket, resolution and article-list calls. Each public method
 * branches on DataSource into a cache-only, a network-only or a network-then-cache path. Cache
 * steps run only when dataPolicy.isDbEnabled is true and cacheRepository is non-null; otherwise
 * the network-then-cache paths return a network-only answer.
 */
internal class FeedbackRepository(
    private val dataPolicy: DataPolicyConfig,
    private val networkRepository: KbNetworkRepository,
    private val cacheRepository: KbCacheRepository?
) {

    /**
     * The when has no else branch, so it compiles only if CACHE, NETWORK and NETWORK_THEN_CACHE
     * cover every DataSource value. NETWORK never touches the cache, and CACHE never touches the
     * network.
     */
    suspend fun updateFeedback(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        departmentId: Long
    ): Result<Any> = when (source) {
        DataSource.CACHE -> {
            deleteArticleFeedback(orgId, articleId, kbRootId, departmentId)
        }
        DataSource.NETWORK -> {
            loadSummary(orgId, departmentId)
        }
        DataSource.NETWORK_THEN_CACHE -> {
            updateVote(orgId, articleId, kbRootId, departmentId)
        }
    }

    /**
     * Returns an IllegalStateException failure when the database is off or no cache repository was
     * given. Otherwise getArticleLikes decides the outcome, and getArticleStatistics runs only
     * after it returns true. The statistics call's return value is ignored, so the result is
     * success(true) whatever it yields.
     */
    private suspend fun deleteArticleFeedback(
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        departmentId: Long
    ): Result<Any> {
        // cacheRepository is a private val, so this null check smart-casts it to non-null for the
        // calls below.
        if (!dataPolicy.isDbEnabled || cacheRepository == null) {
            return Result.failure(
                IllegalStateException("Database access is disabled or unavailable")
            )
        }
        val success = cacheRepository
            .getArticleLikes(orgId, departmentId)
        return if (success) {
            cacheRepository
                .getArticleStatistics(orgId, articleId, kbRootId)
            Result.success(true)
        } else Result.failure(Throwable("Error occurred while deleting article feedback"))
    }

    /**
     * A successful network result is handed back as is, with its own payload rather than true. A
     * failed one is rebuilt as a new Result.failure that carries the same exception.
     */
    private suspend fun loadSummary(
        orgId: Long,
        departmentId: Long
    ): Result<Any> {
        val result = networkRepository.checkArticleFeedback(orgId, departmentId)
        return when {
            result.isSuccess -> {
                result
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * The network call runs first, and a network failure leaves the cache untouched. The two
     * success paths differ: with the cache unavailable, the caller gets the raw network result;
     * with it available, the caller gets success(true) or a vote failure, depending on
     * getArticleLikes.
     */
    private suspend fun updateVote(
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        departmentId: Long
    ): Result<Any> {
        val result = networkRepository.checkArticleFeedback(orgId, departmentId)
        return when {
            result.isSuccess -> {
                // This return exits updateVote itself, not just the when branch, so none of the
                // cache calls below run.
                if (!dataPolicy.isDbEnabled || cacheRepository == null) {
                    return result
                }
                val success = cacheRepository
                    .getArticleLikes(orgId, departmentId)
                // getArticleStatistics runs only after getArticleLikes reports true, and its own
                // result does not affect the returned value.
                if (success) {
                    cacheRepository.getArticleStatistics(
                        orgId, articleId, kbRootId
                    )
                    Result.success(true)
                } else Result.failure(
                    Throwable("Error occurred while updating vote")
                )
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * Feedback can only be created through the network, so CACHE always yields a failure.
     */
    suspend fun addArticleFeedback(
        source: DataSource,
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        feedback: String
    ): Result<Any> = when (source) {
        DataSource.CACHE -> {
            addFeedbackInCache(orgId, articleId, kbRootId, feedback)
        }
        DataSource.NETWORK -> {
            addResolution(orgId, articleId, kbRootId, feedback)
        }
        DataSource.NETWORK_THEN_CACHE -> {
            addArticleFeedbackAndCache(orgId, articleId, kbRootId, feedback)
        }
    }

    /**
     * Returns the same failure for any arguments; nothing is read or written.
     */
    private suspend fun addFeedbackInCache(
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        feedback: String
    ): Result<Any> = Result.failure(
        Throwable("Cannot add feedback in cache")
    )

    /**
     * Success is judged only by a non-null payload. A network failure and a successful null
     * payload both become the same generic failure, so the network exception is not passed on.
     */
    private suspend fun addResolution(
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        feedback: String
    ): Result<Any> {
        val result = networkRepository.addFeedback(orgId, articleId, kbRootId, feedback)
        return when {
            result.getOrNull() != null ->
                Result.success(true)
            else -> Result.failure(
                Throwable("Error occurred while adding resolution to the feedback")
            )
        }
    }

    /**
     * Order: the network addFeedback call comes first. Its payload is converted with
     * toLocalEpisode(orgId) and stored through createArticle, and then getArticleRating is called.
     * The results of both cache calls are ignored, so once the network payload is non-null the
     * answer is success(true).
     */
    private suspend fun addArticleFeedbackAndCache(
        orgId: Long,
        articleId: Long,
        kbRootId: String,
        feedback: String
    ): Result<Any> {
        val result = networkRepository.addFeedback(orgId, articleId, kbRootId, feedback)
        return when {
            result.isSuccess -> {
                val articleFeedback = result.getOrNull()
                // With no usable cache this behaves like addResolution, except that a network
                // failure keeps its own exception through the fold below.
                if (!dataPolicy.isDbEnabled || cacheRepository == null) {
                    return if (articleFeedback != null) Result.success(true)
                    else Result.failure(
                        Throwable("Error occurred while adding article feedback")
                    )
                }
                if (articleFeedback != null) {
                    val episode = articleFeedback.toLocalEpisode(orgId)
                    cacheRepository
                        .createArticle(episode)
                    cacheRepository
                        .getArticleRating(
                            orgId,
                            articleId,
                            kbRootId
                        )
                    Result.success(true)
                } else {
                    Result.failure(
                        Throwable("Error occurred while adding article feedback")
                    )
                }
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * Ticket creation also goes through the network only; CACHE always fails.
     */
    suspend fun addTicketFeedback(
        source: DataSource,
        orgId: Long,
        articleId: Long
    ): Result<Any> = when (source) {
        DataSource.CACHE -> {
            addTicketFeedbackInCache()
        }
        DataSource.NETWORK -> {
            fetchTicketFeedback(orgId, articleId)
        }
        DataSource.NETWORK_THEN_CACHE -> {
            addFeedbackAsTicket(orgId, articleId)
        }
    }

    /**
     * Takes no arguments and returns a fixed failure.
     */
    private fun addTicketFeedbackInCache(): Result<Any> = Result.failure(
        Throwable("Cannot add feedback as ticket in cache")
    )

    /**
     * Needs both isSuccess and a non-null payload. A success carrying null is not a failure
     * Result, so fold goes to onSuccess and yields "Unknown error". A real failure keeps its
     * exception.
     */
    private suspend fun fetchTicketFeedback(
        orgId: Long,
        articleId: Long
    ): Result<Any> {
        val result = networkRepository.addFeedbackAsTicket(orgId, articleId)
        val ticketResponse = result.getOrNull()
        return when {
            result.isSuccess && ticketResponse != null -> {
                Result.success(true)
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * Creates the ticket over the network, converts the response with toLocalEpisode(orgId), and
     * writes only the ticket fields onto the cached article through updateArticleSection. The
     * Boolean returned by that write decides the final result.
     */
    private suspend fun addFeedbackAsTicket(
        orgId: Long,
        articleId: Long
    ): Result<Any> {
        val result = networkRepository.addFeedbackAsTicket(orgId, articleId)
        return when {
            result.isSuccess -> {
                // The null check on the payload happens here and again below, because this early
                // branch returns before the later check is reached.
                if (!dataPolicy.isDbEnabled || cacheRepository == null) {
                    return if (result.getOrNull() != null) Result.success(true)
                    else Result.failure(
                        Throwable("Error occurred while adding feedback as ticket")
                    )
                }
                val ticketResponse = result.getOrNull()
                if (ticketResponse == null) {
                    return Result.failure(
                        Throwable("Error occurred while adding feedback as ticket")
                    )
                }
                val episode = ticketResponse.toLocalEpisode(orgId)
                // Null episode fields are replaced before the write: ticketId becomes 0L,
                // ticketNumber and ticketWebUrl become empty strings, and isTicketDeleted becomes
                // false. A response with no ticket number is therefore stored as an empty string,
                // not as null.
                val success = cacheRepository.updateArticleSection(
                    orgId,
                    articleId,
                    episode.ticketId ?: 0L,
                    episode.ticketNumber ?: "",
                    episode.ticketWebUrl ?: "",
                    episode.isTicketDeleted ?: false
                )
                if (success) {
                    Result.success(true)
                } else {
                    Result.failure(
                        Throwable("Error occurred while adding feedback as ticket")
                    )
                }
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * The arguments are positional. departmentId lands in the callee parameter named portalId, and
     * contentTypeDisplayID lands in the one named departmentId.
     */
    suspend fun updateResolution(
        source: DataSource,
        orgId: Long,
        departmentId: Long,
        contentTypeDisplayID: String,
        contentType: ContentType
    ): Result<Any> = when (source) {
        DataSource.CACHE -> {
            addResolutionInLocal()
        }
        DataSource.NETWORK -> {
            updateResolvedStatus(orgId, departmentId, contentTypeDisplayID, contentType)
        }
        DataSource.NETWORK_THEN_CACHE -> {
            updateFeedbackStatus(orgId, departmentId, contentTypeDisplayID, contentType)
        }
    }

    /**
     * Resolutions are never written to local storage alone; this always fails.
     */
    private suspend fun addResolutionInLocal(): Result<Any> = Result.failure(
        Throwable("Cannot add directly resolution in local")
    )

    /**
     * Makes two network calls in sequence. postFeedback with status "RESOLVED" is sent only after
     * updateResolution returns a non-null payload. If postFeedback then fails, the resolution
     * already sent is not rolled back, and the caller only sees the status failure.
     */
    private suspend fun updateResolvedStatus(
        orgId: Long,
        portalId: Long,
        departmentId: String,
        contentType: ContentType
    ): Result<Any> {
        val result = networkRepository.updateResolution(
            orgId, portalId, departmentId, contentType
        )
        if (result.getOrNull() != null) {
            val updateResult = networkRepository.postFeedback(
                orgId, portalId, "RESOLVED"
            )
            return if (updateResult.getOrNull() != null) {
                Result.success(true)
            } else {
                Result.failure(
                    Throwable("Error occurred while updating feedback status")
                )
            }
        } else {
            return Result.failure(
                Throwable("Error occurred while adding resolution to the feedback")
            )
        }
    }

    /**
     * Network-then-cache version of updateResolvedStatus. The steps run in order:
     * updateResolution, postFeedback "RESOLVED", then two cache writes. Any step that fails stops
     * the later ones, except that both cache writes always run once the network succeeds.
     */
    private suspend fun updateFeedbackStatus(
        orgId: Long,
        portalId: Long,
        departmentId: String,
        contentType: ContentType
    ): Result<Any> {
        val result = networkRepository.updateResolution(
            orgId, portalId, departmentId, contentType
        )
        return when {
            result.isSuccess -> {
                // With no usable cache this repeats the logic of updateResolvedStatus, but a
                // failed updateResolution keeps its exception through the fold below.
                if (!dataPolicy.isDbEnabled || cacheRepository == null) {
                    val articleFeedback = result.getOrNull()
                    return if (articleFeedback != null) {
                        val updateResult = networkRepository.postFeedback(
                            orgId, portalId, "RESOLVED"
                        )
                        if (updateResult.getOrNull() != null) {
                            Result.success(true)
                        } else Result.failure(
                            Throwable("Error occurred while updating feedback status")
                        )
                    } else Result.failure(
                        Throwable("Error occurred while adding resolution to the feedback")
                    )
                }
                val articleFeedback = result.getOrNull()
                if (articleFeedback != null) {
                    val networkUpdateResult = networkRepository.postFeedback(
                        orgId, portalId, "RESOLVED"
                    )
                    if (networkUpdateResult.getOrNull() != null) {
                        // The resolution payload is stored in its toString() form, so the cache
                        // receives whatever text that type's toString produces.
                        val resolvedAbout = cacheRepository
                            .setArticleContentType(
                                orgId,
                                portalId,
                                articleFeedback.toString(),
                                contentType
                            )
                        // Both cache Booleans are computed before the check below. The second
                        // write therefore happens even if the first returns false.
                        val feedbackFilled = cacheRepository
                            .getArticlePreview(
                                orgId,
                                portalId,
                                "RESOLVED"
                            )
                        // Both cache writes must report true. If either is false, the network side
                        // has already been updated but the caller gets a cache failure.
                        if (resolvedAbout && feedbackFilled) {
                            Result.success(true)
                        } else Result.failure(
                            Throwable("Error occurred while updating feedback status in cache")
                        )
                    } else Result.failure(
                        Throwable("Error occurred while updating feedback status")
                    )
                } else Result.failure(
                    Throwable("Error occurred while adding resolution to the feedback")
                )
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * CACHE ignores sideBarChecks; only the network paths pass the filters on. Callers pass pageNo
     * starting at 1, which the cache reads convert to a zero-based index.
     */
    suspend fun fetchArticles(
        source: DataSource,
        orgId: Long,
        departmentId: Long,
        kbRootId: String,
        sideBarChecks: List<String>,
        pageNo: Int,
        pageSize: Int
    ): Result<Any> = when (source) {
        DataSource.CACHE -> {
            fetchCachedArticles(orgId, departmentId, kbRootId, pageNo, pageSize)
        }
        DataSource.NETWORK -> {
            fetchNetworkArticles(orgId, departmentId, kbRootId, sideBarChecks, pageNo, pageSize)
        }
        DataSource.NETWORK_THEN_CACHE -> {
            fetchNetworkThenCacheArticles(orgId, departmentId, kbRootId, sideBarChecks, pageNo, pageSize)
        }
    }

    private suspend fun fetchCachedArticles(
        orgId: Long,
        departmentId: Long,
        kbRootId: String,
        pageNo: Int,
        pageSize: Int
    ): Result<Any> {
        // This is copied to a local val so the smart cast below stays valid for each later use.
        val cacheRepo = cacheRepository
        if (!dataPolicy.isDbEnabled || cacheRepo == null) {
            return Result.failure(
                IllegalStateException("Database access is disabled or unavailable")
            )
        }
        // pageNo is converted to a zero-based page for the cache query. For example, pageNo 3 with
        // pageSize 20 becomes searchArticles(…, 2, 20).
        val articleList = cacheRepo.searchArticles(
            orgId, departmentId, kbRootId, pageNo - 1, pageSize
        )
        return Result.success(articleList.map { episode -> episode.toEpisodeModel() })
    }

    /**
     * A successful response with a null list becomes success(emptyList()) rather than a failure.
     * Items are mapped straight to models and never cached.
     */
    private suspend fun fetchNetworkArticles(
        orgId: Long,
        departmentId: Long,
        kbRootId: String,
        sideBarChecks: List<String>,
        pageNo: Int,
        pageSize: Int
    ): Result<Any> {
        val result = networkRepository.listTranslationFeedbacks(
            orgId, departmentId, kbRootId, sideBarChecks, pageNo, pageSize
        )
        return when {
            result.isSuccess -> {
                val list = result.getOrNull() ?: emptyList()
                Result.success(list.map { it.toEpisodeModel() })
            }
            else -> result.fold(
                onSuccess = {
                    Result.failure(Exception("Unknown error"))
                },
                onFailure = {
                    Result.failure(it ?: Exception("Unknown error"))
                }
            )
        }
    }

    /**
     * Fetches one page from the network and stores it. The page returned is then read back from
     * the cache rather than taken from the network list, so it can include rows written by earlier
     * calls for the same org, department and kbRootId.
     */
    private suspend fun fetchNetworkThenCacheArticles(
        orgId: Long,
        departmentId: Long,
        kbRootId: String,
        sideBarChecks: List<String>,
        pageNo: Int,
        pageSize: Int
    ): Result<Any> {
        val result = networkRepository.listTranslationFeedbacks(
            orgId, departmentId, kbRootId, sideBarChecks, pageNo, pageSize
        )
        // This is computed before the branch; on failure, getOrNull gives null and the list is
        // simply not used.
        val list = result.getOrNull() ?: emptyList()
        return when {
            !result.isSuccess -> {
                result.fold(
                    onSuccess = {
                        Result.failure(Exception("Unknown error"))
                    },
                    onFailure = {
                        Result.failure(it ?: Exception("Unknown error"))
                    }
                )
            }
            else -> {
                val cacheRepo = cacheRepository
                // With no usable cache, the network page is returned directly, just as in
                // fetchNetworkArticles.
                if (!dataPolicy.isDbEnabled || cacheRepo == null) {
                    return Result.success(
                        list.map { it.toEpisodeModel() }
                    )
                }
                // Only the first page calls getArticleExpiry, before the insert, and its result is
                // ignored. Later pages skip it, so whatever it does happens once per fresh
                // listing.
                if (pageNo == 1) {
                    cacheRepo.getArticleExpiry(orgId, departmentId, kbRootId)
                }
                val episodes = list.map { it.toLocalEpisode(orgId) }
                cacheRepo.insertArticleRecords(episodes)
                // The page just inserted is queried back with the same zero-based conversion. For
                // example, pageNo 1 with pageSize 20 gives getArticleExpiry, then
                // insertArticleRecords, then searchArticles(…, 0, 20).
                val articleList = cacheRepo.searchArticles(
                    orgId, departmentId, kbRootId, pageNo - 1, pageSize
                )
                Result.success(articleList.map { it.toEpisodeModel() })
            }
        }
    }
}
