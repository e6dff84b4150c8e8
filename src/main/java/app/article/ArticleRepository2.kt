/*
 * Serves knowledge-base article data (views, rating, interacting users, vote reset, counters,
 * usage summaries) from a remote repository, a local store, or both, chosen per call by a
 * DataSource. Each public method is a plain dispatch to three private variants: a cache read, a
 * network fetch mapped straight to models, and a network fetch that writes into the store and then
 * answers by reading the store back. The cache is usable only when dataPolicyConfig.isDbEnabled is
 * true and store is non-null. Cache reads fail with IllegalStateException without it, while
 * network-then-cache variants fall back to mapping the network payload directly. Every variant
 * returns a Result, so callers never see thrown network failures here.
 */
package app.article

import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.ArticleVersion
import com.zoho.desk.constants.ArticleVote
import com.zoho.desk.constants.UserType
import com.zoho.desk.data.DataSource
import app.article2.ResolutionStatus
import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.toCounterModel
import app.mapping3.toEventModel
import app.mapping3.toLocalEvent
import app.mapping3.toLocalSession
import app.mapping3.toLocalUserEvent
import app.mapping3.toSessionModel
import app.mapping3.toUserEventModel
import network.model.ArticleUserMappers.Companion.toRequestBody
import network.model.ArticleUserMappers.Companion.toUserModel

/**
 * The same dataPolicyConfig flag and nullable store are checked again on every cache path rather
 * than once at construction, so a config whose flag changes at runtime affects the next call.
 */
class ArticleRepository2(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val store: KbCacheRepository?
) {
    /**
     * Returns view events for one article; CACHE never touches the network, NETWORK never touches
     * the store.
     */
    suspend fun getViews(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String
    ) = when (source) {
        DataSource.CACHE -> readCachedViews(siteId, groupId, slug)
        DataSource.NETWORK -> fetchViewRequests(siteId, groupId, slug)
        DataSource.NETWORK_THEN_CACHE -> fetchThenCacheViews(siteId, groupId, slug)
    }

    /**
     * Returns a single event model for the given actor, action and channel; a null channel is
     * carried through and later recorded as "ALL".
     */
    suspend fun getRating(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?
    ) = when (source) {
        DataSource.CACHE -> readCachedRating(siteId, groupId, slug, actor, event, channel)
        DataSource.NETWORK -> fetchNetworkRating(siteId, groupId, slug, actor, event, channel)
        DataSource.NETWORK_THEN_CACHE -> fetchThenCacheRating(siteId, groupId, slug, actor, event, channel)
    }

    /**
     * pageIndex is treated as 1-based: page 1 triggers extra first-page store work in the
     * network-then-cache path, and cache reads pass pageIndex - 1 as the offset.
     */
    suspend fun getCounts(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?,
        pageIndex: Int,
        pageSize: Int
    ) = when (source) {
        DataSource.CACHE -> readCachedCounts(siteId, groupId, slug, actor, event, channel, pageIndex, pageSize)
        DataSource.NETWORK -> fetchNetworkCounts(siteId, groupId, slug, actor, event, channel, pageIndex, pageSize)
        DataSource.NETWORK_THEN_CACHE -> fetchThenCacheCounts(siteId, groupId, slug, actor, event, channel, pageIndex, pageSize)
    }

    /**
     * CACHE only edits the store, NETWORK only calls the server, and NETWORK_THEN_CACHE calls the
     * server first and edits the store only if that succeeds.
     */
    suspend fun updateVote(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String,
        events: List<ArticleAction>
    ) = when (source) {
        DataSource.CACHE -> removeMatchingVote(siteId, groupId, slug, events)
        DataSource.NETWORK -> sendVoteRequests(siteId, groupId, slug, events)
        DataSource.NETWORK_THEN_CACHE -> resetArticleMetrics(siteId, groupId, slug, events)
    }

    /**
     * Returns the article's counters as a ResolutionStatus on cache paths and as whatever
     * toCounterModel produces on the network-only path.
     */
    suspend fun getMetrics(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String
    ) = when (source) {
        DataSource.CACHE -> readCachedMetrics(siteId, groupId, slug)
        DataSource.NETWORK -> fetchNetworkMetrics(siteId, groupId, slug)
        DataSource.NETWORK_THEN_CACHE -> fetchThenCacheMetrics(siteId, groupId, slug)
    }

    /**
     * Paged summaries follow the same page rules as getCounts, with pageIndex passed unchanged to
     * the network and as pageIndex - 1 to the store.
     */
    suspend fun getSummaries(
        source: DataSource,
        siteId: Long,
        groupId: Long,
        slug: String,
        pageIndex: Int,
        pageSize: Int
    ) = when (source) {
        DataSource.CACHE -> readCachedSummaries(siteId, groupId, slug, pageIndex, pageSize)
        DataSource.NETWORK -> fetchNetworkSummaries(siteId, groupId, slug, pageIndex, pageSize)
        DataSource.NETWORK_THEN_CACHE -> fetchThenCacheSummaries(siteId, groupId, slug, pageIndex, pageSize)
    }

    /**
     * Reads stored view events under the fixed action name "VIEW" and maps each row with
     * toEventModel.
     */
    private suspend fun readCachedViews(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        // Same availability gate used by every cache-only read: a failure Result instead of a
        // silent empty list, so callers can tell "no cache" from "no data".
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        Result.success(
            store.renameArticleAttachment(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                name = "VIEW"
            ).map { it.toEventModel() }
        )
    }

    /**
     * Flattens the list of envelopes into one list of event models, tagging each entry with its
     * envelope's channel name.
     */
    private suspend fun fetchViewRequests(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        val response = kbNetworkRepository.fetchViewInsights(
            siteId,
            groupId,
            slug
        )
        // A failed fetch is passed on with its own exception; "Unknown error" is only a fallback
        // when none is attached.
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        // A successful but null payload is treated as an empty list, giving success with no
        // events.
        val container = response.getOrNull() ?: emptyList()

        Result.success(container.flatMap { envelope ->
            // Request type key to channel name
            val channel = when(envelope.name) {
                "asapWebRequest" -> "ASAP_WEB"
                "helpCenterRequest" -> "HELPCENTER"
                "asapMobileRequest" -> "ASAP_SDK"
                "agentViewRequest" -> "AGENT_VIEW"
                else -> ""
            }
            // An envelope whose body or data is null contributes no events instead of failing the
            // whole result.
            envelope.body?.data?.map { entry ->
                entry.toEventModel(siteId, groupId, slug, "VIEW", channel)
            } ?: emptyList()
        })
    }

    /**
     * Fetches views, and when the cache is usable, stores them and returns the stored view rows
     * rather than the raw response.
     */
    private suspend fun fetchThenCacheViews(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        val response = kbNetworkRepository.fetchViewInsights(
            siteId,
            groupId,
            slug
        )
        // Read before the success check, but only used after it; on failure getOrNull is null and
        // the early return below wins.
        val container = response.getOrNull() ?: emptyList()
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))

        // Both conditions must hold; otherwise the else branch returns the same mapping as
        // fetchViewRequests.
        if (dataPolicyConfig.isDbEnabled && store != null) {
            // Called once, keyed by the three ids and "VIEW", before any import, so it always runs
            // ahead of this response's rows being imported.
            store.updateArticleTitle(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                title = "VIEW"
            )

            // The channel mapping is repeated from fetchViewRequests; an unrecognised envelope
            // name maps to an empty channel string in both paths.
            container.forEach { envelope ->
                val channel = when (envelope.name) {
                    "asapWebRequest" -> "ASAP_WEB"
                    "helpCenterRequest" -> "HELPCENTER"
                    "asapMobileRequest" -> "ASAP_SDK"
                    "agentViewRequest" -> "AGENT_VIEW"
                    else -> ""
                }
                // return@forEach skips only this envelope and moves to the next; it does not leave
                // the method.
                val payload = envelope.body?.data ?: return@forEach

                // One import call per envelope, each converted with toLocalEvent so rows carry
                // org, article, locale, "VIEW" and the channel.
                store.importArticles(payload.map { entry ->
                    entry.toLocalEvent(siteId, groupId, slug, "VIEW", channel)
                })
            }

            // The answer is read back from the store with the same keys used to write, so it
            // reflects what the store returns for "VIEW" after the import.
            Result.success(
                store.renameArticleAttachment(
                    orgId = siteId,
                    articleId = groupId,
                    locale = slug,
                    name = "VIEW"
                ).map { it.toEventModel() }
            )
        } else {
            // No-cache fallback: identical to the network-only mapping, so both paths give the
            // same models for the same response.
            Result.success(container.flatMap { envelope ->
                val channel = when(envelope.name) {
                    "asapWebRequest" -> "ASAP_WEB"
                    "helpCenterRequest" -> "HELPCENTER"
                    "asapMobileRequest" -> "ASAP_SDK"
                    "agentViewRequest" -> "AGENT_VIEW"
                    else -> ""
                }
                envelope.body?.data?.map { entry ->
                    entry.toEventModel(siteId, groupId, slug, "VIEW", channel)
                } ?: emptyList()
            })
        }
    }

    /**
     * Looks up one stored event by actor, action and channel; a null lookup becomes a failure, not
     * an empty success.
     */
    private suspend fun readCachedRating(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?
    ) = run {
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        val eventModel = store.recordArticleView(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            type = actor,
            action = event,
            source = channel,
        ) ?: return@run Result.failure(Exception("Unknown error"))
        Result.success(eventModel.toEventModel())
    }

    /**
     * Fetches one interacted-user record and maps it to an event model, filling in the request
     * keys that the payload lacks.
     */
    private suspend fun fetchNetworkRating(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?
    ) = run {
        val response = kbNetworkRepository.getInteractedUser(
            siteId,
            groupId,
            slug,
            actor,
            event,
            channel
        )
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        val action = response.getOrNull()
        // The inner return@run turns a successful but null payload into a failure before
        // toUserEventModel is reached.
        Result.success(
            (action ?: return@run Result.failure(Exception("Unknown error"))).toUserEventModel(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                action = event.name,
                userType = actor.name,
                actionSource = channel?.name ?: "ALL",
            )
        )
    }

    /**
     * Writes the fetched record to the store and answers with the stored row when the cache is
     * usable, else maps the network record directly.
     */
    private suspend fun fetchThenCacheRating(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?
    ) = run {
        val response = kbNetworkRepository.getInteractedUser(
            siteId,
            groupId,
            slug,
            actor,
            event,
            channel
        )
        // On failure this is null and unused, because the success check immediately follows.
        val action = response.getOrNull()
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        // Without a cache the result matches fetchNetworkRating exactly, including the "ALL"
        // default for a null channel.
        if (!dataPolicyConfig.isDbEnabled || store == null) {
            return@run Result.success(
                (action ?: return@run Result.failure(Exception("Unknown error"))).toUserEventModel(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                action = event.name,
                userType = actor.name,
                actionSource = channel?.name ?: "ALL",
            )
            )
        }

        // A null payload fails here, before any store call, so the store is left untouched in that
        // case.
        val cached = action ?: return@run Result.failure(Exception("Unknown error"))
        // Keyed by the action name, e.g. "LIKE" for ArticleAction.LIKE; it runs before the new
        // record is written.
        store.updateArticleTitle(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            title = event.name
        )

        // The stored row uses actionSource "ALL" for a null channel, matching the source the read
        // below passes as null channel.
        store.createArticleRequest(
            insights = cached.toLocalUserEvent(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                userType = actor.name,
                action = event.name,
                actionSource = channel?.name ?: "ALL",
            )
        )

        // The final read uses the same actor, action and channel as the request; if it finds
        // nothing the call fails even though the write was made.
        store.recordArticleView(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            type = actor,
            action = event,
            source = channel,
        )?.let { Result.success(it.toEventModel()) } ?: Result.failure(Exception("Unknown error"))
    }

    /**
     * Offset is pageIndex - 1, not a row count: pageIndex 1 gives offset 0, pageIndex 3 gives
     * offset 2, with limit pageSize.
     */
    private suspend fun readCachedCounts(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        // A null channel is replaced by ArticleActionSource.ALL here, whereas the network paths
        // pass the null channel on unchanged.
        Result.success(
            store.listArticleActions(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                type = actor,
                action = event,
                source = channel ?: ArticleActionSource.ALL,
                offset = pageIndex - 1,
                limit = pageSize
            ).map { it.toUserModel() }
        )
    }

    /**
     * Passes paging straight to the server and maps each returned action with toUserModel; a null
     * payload yields an empty list.
     */
    private suspend fun fetchNetworkCounts(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        val response = kbNetworkRepository.fetchInteractedUsers(
            siteId,
            groupId,
            slug,
            actor,
            event,
            channel,
            pageIndex,
            pageSize
        )
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        val actions = response.getOrNull() ?: emptyList()

        Result.success(actions.map { action ->
            action.toUserModel()
        })
    }

    /**
     * Fetches one page of interacting users, stores it, then reads the page back from the store
     * with the same paging.
     */
    private suspend fun fetchThenCacheCounts(
        siteId: Long,
        groupId: Long,
        slug: String,
        actor: UserType,
        event: ArticleAction,
        channel: ArticleActionSource?,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        val response = kbNetworkRepository.fetchInteractedUsers(
            siteId,
            groupId,
            slug,
            actor,
            event,
            channel,
            pageIndex,
            pageSize
        )
        val actions = response.getOrNull() ?: emptyList()
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))

        // No cache: return the fetched page as models, same as fetchNetworkCounts.
        if (!dataPolicyConfig.isDbEnabled || store == null) {
            return@run Result.success(actions.map { action ->
                action.toUserModel()
            })
        }

        // Runs only for pageIndex 1, so requests for pages 2, 3 and so on skip this call and only
        // pass their rows to hideArticles.
        if (pageIndex == 1) {
            store.recordArticleAction(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                type = actor,
                action = event,
                source = channel ?: ArticleActionSource.ALL,
            )
        }

        // Each fetched action is turned into a request body carrying the ids, actor and the
        // ALL-defaulted channel.
        val requests = actions.map { action ->
            action.toRequestBody(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                actionSource = channel ?: ArticleActionSource.ALL,
                userType = actor,
            )
        }

        // Called even when requests is empty, e.g. when the server returned no users for this
        // page.
        store.hideArticles(requests)

        // Read back with offset pageIndex - 1 and limit pageSize, the same rule as
        // readCachedCounts.
        Result.success(
            store.listArticleActions(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                type = actor,
                action = event,
                source = channel ?: ArticleActionSource.ALL,
                offset = pageIndex - 1,
                limit = pageSize
            ).map { it.toUserModel() }
        )
    }

    /**
     * Store-only vote reset: passes the actions to the store, then clears the stored vote if it
     * matches one of them.
     */
    private suspend fun removeMatchingVote(
        siteId: Long,
        groupId: Long,
        slug: String,
        events: List<ArticleAction>
    ) = run {
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        // takeIf(Boolean::not) yields non-null only when the store call returns false, so false
        // ends the method with a failure and true continues.
        store.addArticleTags(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            tags = events
        ).takeIf(Boolean::not)?.let {
            return@run Result.failure(Throwable("Error occurred while moving article comments to trash"))
        }
        // The PUBLISHED version row supplies myVote; a null row makes both comparisons false, so
        // the vote is left alone.
        val current = store.revertArticleVersion(siteId, groupId, slug, ArticleVersion.PUBLISHED)
        // Clear the stored vote when it matches one of the given actions
        if (current?.myVote == ArticleVote.LIKE.getDbValue() && events.contains(ArticleAction.LIKE) ||
            current?.myVote == ArticleVote.DISLIKE.getDbValue() && events.contains(ArticleAction.DISLIKE)
        ) {
            store.voteArticle(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                vote = null
            )
        }
        // Success is true whether or not a vote was cleared.
        Result.success(true)
    }

    /**
     * Network-only reset; on success the server's own Result is returned unchanged rather than a
     * new true.
     */
    private suspend fun sendVoteRequests(
        siteId: Long,
        groupId: Long,
        slug: String,
        events: List<ArticleAction>
    ) = run {
        val response = kbNetworkRepository.resetInsights(
            siteId,
            groupId,
            slug,
            events
        )
        if (response.isSuccess) return@run response
        Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
    }

    /**
     * Server reset first; the store is touched only after the server call succeeds, so a network
     * failure leaves the cache as it was.
     */
    private suspend fun resetArticleMetrics(
        siteId: Long,
        groupId: Long,
        slug: String,
        events: List<ArticleAction>
    ) = run {
        val response = kbNetworkRepository.resetInsights(
            siteId,
            groupId,
            slug,
            events
        )
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))

        // Without a cache the server's Result is returned as-is, which can differ from the true
        // returned when the store path completes.
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run response
        // Same false-means-failure rule as in removeMatchingVote, here with its own error message.
        store.addArticleTags(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            tags = events
        ).takeIf(Boolean::not)?.let {
            return@run Result.failure(Throwable("Error occurred while resetting article metrics"))
        }

        // Repeats the vote-matching rule from removeMatchingVote on the PUBLISHED row.
        val current = store.revertArticleVersion(siteId, groupId, slug, ArticleVersion.PUBLISHED)
        if (current?.myVote == ArticleVote.LIKE.getDbValue() && events.contains(ArticleAction.LIKE) ||
            current?.myVote == ArticleVote.DISLIKE.getDbValue() && events.contains(ArticleAction.DISLIKE)
        ) {
            store.voteArticle(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                vote = null
            )
        }
        Result.success(true)
    }

    /**
     * Builds counters from the stored PUBLISHED row; a missing row is a failure rather than
     * all-zero counts.
     */
    private suspend fun readCachedMetrics(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        val insights = store.revertArticleVersion(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            version = ArticleVersion.PUBLISHED
        ) ?: return@run Result.failure(Throwable("An error occurred"))

        // Arguments are positional; this order (feedback, dislike, like, attachment, view, usage,
        // comment) must match the ResolutionStatus constructor, and each count is narrowed with
        // toInt().
        Result.success(
            ResolutionStatus(
                insights.feedbackCount.toInt(),
                insights.dislikeCount.toInt(),
                insights.likeCount.toInt(),
                insights.attachmentCount.toInt(),
                insights.viewCount.toInt(),
                insights.usageCount.toInt(),
                insights.commentCount.toInt()
            )
        )
    }

    /**
     * A null payload after success fails with "An error occurred"; otherwise toCounterModel does
     * the whole mapping.
     */
    private suspend fun fetchNetworkMetrics(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        val response = kbNetworkRepository.fetchTranslationInsights(
            siteId,
            groupId,
            slug
        )
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        val insights = response.getOrNull()
        Result.success(
            (insights ?: return@run Result.failure(Throwable("An error occurred"))).toCounterModel(
            )
        )
    }

    /**
     * Stores the fetched counters and answers from the stored PUBLISHED row, so this path returns
     * a ResolutionStatus just like readCachedMetrics.
     */
    private suspend fun fetchThenCacheMetrics(
        siteId: Long,
        groupId: Long,
        slug: String
    ) = run {
        val response = kbNetworkRepository.fetchTranslationInsights(
            siteId,
            groupId,
            slug
        )
        val insights = response.getOrNull()
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        // No-cache fallback returns the toCounterModel result, the same type as
        // fetchNetworkMetrics.
        if (!dataPolicyConfig.isDbEnabled || store == null) {
            return@run Result.success(
                (insights ?: return@run Result.failure(Throwable("An error occurred"))).toCounterModel(
            )
            )
        }

        val payload = insights ?: return@run Result.failure(Throwable("An error occurred"))
        // Every counter from the payload is passed by name, so the argument order here does not
        // matter.
        store.filterArticles(
            orgId = siteId,
            articleId = groupId,
            locale = slug,
            feedbackCount = payload.feedbackCount,
            viewCount = payload.viewCount,
            likeCount = payload.likeCount,
            dislikeCount = payload.dislikeCount,
            attachmentCount = payload.attachmentCount,
            usageCount = payload.usageCount,
            commentCount = payload.commentCount
        )

        // Read back after the write; if no PUBLISHED row is found the call fails despite the
        // write.
        val versionInsights = store.revertArticleVersion(siteId, groupId, slug, ArticleVersion.PUBLISHED)

        // Same positional order and toInt() narrowing as readCachedMetrics, so both cache paths
        // build identical values from the same row.
        versionInsights?.let { localInsights ->
            Result.success(
                ResolutionStatus(
                    localInsights.feedbackCount.toInt(),
                    localInsights.dislikeCount.toInt(),
                    localInsights.likeCount.toInt(),
                    localInsights.attachmentCount.toInt(),
                    localInsights.viewCount.toInt(),
                    localInsights.usageCount.toInt(),
                    localInsights.commentCount.toInt()
                )
            )
        } ?: Result.failure(Throwable("An error occurred"))
    }

    /**
     * Stored summaries use offset pageIndex - 1 and limit pageSize, each row mapped with
     * toSessionModel.
     */
    private suspend fun readCachedSummaries(
        siteId: Long,
        groupId: Long,
        slug: String,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        if (!dataPolicyConfig.isDbEnabled || store == null) return@run Result.failure(
            IllegalStateException("Database access is disabled or unavailable")
        )
        Result.success(
            store.getArticleComments(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                offset = pageIndex - 1,
                limit = pageSize
            ).map { it.toSessionModel() }
        )
    }

    /**
     * Passes paging to the server unchanged; a null payload becomes an empty list.
     */
    private suspend fun fetchNetworkSummaries(
        siteId: Long,
        groupId: Long,
        slug: String,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        val response = kbNetworkRepository.getUsedTickets(
            siteId,
            groupId,
            slug,
            pageIndex,
            pageSize
        )
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        Result.success((response.getOrNull() ?: emptyList()).map { it.toSessionModel() })
    }

    /**
     * Fetches a page of summaries, stores it and answers from the store with the same paging.
     */
    private suspend fun fetchThenCacheSummaries(
        siteId: Long,
        groupId: Long,
        slug: String,
        pageIndex: Int,
        pageSize: Int
    ) = run {
        val response = kbNetworkRepository.getUsedTickets(
            siteId,
            groupId,
            slug,
            pageIndex,
            pageSize
        )
        val payload = response.getOrNull() ?: emptyList()
        if (!response.isSuccess) return@run Result.failure(response.exceptionOrNull() ?: Exception("Unknown error"))
        // No cache: the fetched page is mapped directly, same as fetchNetworkSummaries.
        if (!dataPolicyConfig.isDbEnabled || store == null) {
            return@run Result.success(payload.map { it.toSessionModel() })
        }

        // Only the first page triggers this call; later pages only insert their rows.
        if (pageIndex == 1) {
            store.getArticleDetail(
                orgId = siteId,
                articleId = groupId,
                locale = slug
            )
        }

        // Each entry is converted with toLocalSession, tagging it with org, article and locale; an
        // empty page still makes the call.
        store.insertTicketUsages(
            payload.map { entry -> entry.toLocalSession(siteId, groupId, slug) }
        )

        // Answer is read back with offset pageIndex - 1, e.g. pageIndex 2 and pageSize 20 give
        // offset 1 and limit 20.
        Result.success(
            store.getArticleComments(
                orgId = siteId,
                articleId = groupId,
                locale = slug,
                offset = pageIndex - 1,
                limit = pageSize
            ).map { it.toSessionModel() }
        )
    }
}
