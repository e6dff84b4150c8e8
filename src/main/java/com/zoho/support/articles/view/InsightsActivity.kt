/*
 * Shows the insights of one article: its creator, approver and last updater, plus tiles for likes,
 * dislikes, comments, views and use in tickets. onCreate reads the extras into a ModuleFilter and
 * the shared HelpCenterViewModel, starts the article load and hands composition to NavHostContent.
 * Tile clicks navigate through navController and start the matching viewModel load, and load
 * failures come back through the error handlers as a snackbar or message. Resetting metrics, or a
 * child returning refreshNeeded, sets the refreshed flag, and onBackPressed returns that flag once
 * the inner back stack is empty.
 */
package com.zoho.support.articles.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel as composeViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import ai.result.ModuleFilter
import app.analytics.ContactSearchSettings
import app.article3.Article
import app.article3.ArticleTicketUsage
import app.article3.InteractedUser
import app.articles.view.DislikeOverViewSerializer
import app.articles.view.LikeOverViewSerializer
import app.articles.view.ResetOptionDialogSerializer
import app.articles.view.SourceBasedViewInsightsSerializer
import app.articles.view.UsedInTicketListScreenSerializer
import app.articles.view.ViewInsightsOverviewSerializer
import app.articles.view.ZDTopAppBar
import app.articles2.ArticleAttachmentListViewModel
import app.articles2.HelpCenterViewModel
import app.articles2.ListMode
import app.colors.DialogAction
import app.colors.NoDataLayoutState
import app.knowledgebase.KnowledgeBaseProvider
import app.prefs.SessionPrefs
import articles.composable.AgentIconWithAction
import articles.composable.InsightsTileMeta
import articles.composable.ResetMetricsOptionsSheet
import com.zoho.desk.constants.ArticleAction
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.view.DetailViewActivity
import factory.InsightsViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permissions.AccessContext
import theme.AppTheme
import theme.appColors
import ticket.summary.compose.ToggleableInfo
import ui.toolbarColor
import java.util.regex.Pattern

/**
 * The insights of one knowledge-base article (extras orgId, entityId, module, locale, authorId),
 * opened from the article's sub-tabs: who created, reviewed and last updated it and its tiles
 * (likes, dislikes, comments, views, usage in tickets); each tile opens its list, and the agent
 * who may resets the chosen metrics. Back returns refreshNeeded when the metrics changed here.
 */
class InsightsActivity : BaseToolbarActivity() {

    /**
     * Created in onCreate before setContent, and shared by every screen and callback here, so the
     * composables and the activity read and write the same locale, flags and lists.
     */
    lateinit var viewModel: HelpCenterViewModel
    /**
     * Built once in onCreate from the extras; every load and every outgoing intent takes orgId,
     * entityId and departmentId from here.
     */
    lateinit var filter: ModuleFilter
    /**
     * Assigned during the first composition, so onBackPressed and the reset sheet depend on
     * setContent having run.
     */
    lateinit var navController: NavHostController
    var currentUser: AccessContext? = null
    /**
     * Shared by onUserListResult and onResetSuccess, which both skip their message while another
     * snackbar is already showing.
     */
    val snackbarState = SnackbarHostState()
    /** Set when the metrics were reset here or on a screen that this one opened. */
    private var refreshed = false

    /**
     * Reloads insights only when the child returns RESULT_OK with extras and refreshNeeded set to
     * true. The refresh is then passed back to this activity's own caller when it finishes.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val data = result.data
                if (data?.extras != null) {
                    if (result.data?.getBooleanExtra("refreshNeeded", false) == true) {
                        refreshed = true
                        getAnArticle()
                    }
                }
            }
        }

    /**
     * The tag ties a tab to the key of its ArticleAttachmentListViewModel, so each tab reads its
     * own source's list.
     */
    data class TabData(val displayLabel: String, val tag: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            InsightsViewModelFactory(KnowledgeBaseProvider.getDatabase())
        ).get(HelpCenterViewModel::class.java)
        /**
         * Both ids arrive as decimal strings. A missing extra becomes the text "null", and toLong
         * then throws NumberFormatException.
         */
        val orgId = intent?.getStringExtra("orgId").toString().toLong()
        val moduleId = intent?.getStringExtra("entityId").toString().toLong()
        /**
         * The extra must hold a Module; a missing or different value makes this cast throw.
         */
        val module =
            intent?.getSerializableExtra("module") as Module
        /**
         * The department id is fixed at 0. Every later use of filter.departmentId therefore passes
         * 0: the ticket intent and the customer intent.
         */
        filter = ModuleFilter(
            orgId,
            moduleId,
            0L,
            module
        )
        /**
         * Runs without blocking onCreate, so currentUser stays null until the fetch returns.
         */
        lifecycleScope.launch {
            currentUser = ContactSearchSettings.fetchContactsSuspending(filter.orgId)
        }
        /**
         * A missing locale turns into the text "null" through toString, and that text is then
         * passed to every load.
         */
        viewModel.locale = (getIntent()?.getStringExtra("locale").toString())
        viewModel.selectedId = (getIntent()?.getLongExtra("authorId", 0L) ?: 0L)
        /**
         * The agent's own id in the portal. A missing entry gives 0.
         */
        val cachedUserId: Long =
            SessionPrefs.getUserAssigneeId(filter.orgId.toString(), SessionPrefs.getRequestDepartmentId().orEmpty())
                .toLongOrNull() ?: 0L
        /**
         * The ViewModel from ViewModelProvider outlives a configuration change, so only a fresh
         * start fetches the article; a recreated activity keeps the data it already has.
         */
        if (savedInstanceState == null) {
            // Any other module leaves the overview without article data.
            if (filter.module == Module.KNOWLEDGE_BASE) {
                getAnArticle()
            }
        }
        setContent {
            AppTheme {
                // rememberNavController keeps one controller across recompositions, so reassigning
                // the field here keeps the same instance.
                navController = rememberNavController()
                NavHostContent(this, cachedUserId).renderContent()
                // The reset button opens the choice of metrics; confirming it asks once more.
                if (viewModel.saving) {
                    ResetMetricsOptionsSheet(
                        listOf(
                            ToggleableInfo(stringResource(R.string.title_views), "VIEWS", true),
                            ToggleableInfo(stringResource(R.string.likes), "LIKES", true),
                            ToggleableInfo(stringResource(R.string.dislikes), "DISLIKES", true)
                        ),
                        { chosen ->
                            viewModel.actions = chosen.filter { it.isSelected }.map { it.tag }
                            viewModel.saving = false
                            navController.navigate(ResetOptionDialogSerializer)
                        },
                        { viewModel.saving = false }
                    )
                }
            }
        }
    }

    /** The article, from what the article screen stored; its counts make the tiles. */
    fun getAnArticle() {
        // The relay gets this activity; the fetch result comes back outside this call, so the
        // tiles are built later, not on return.
        viewModel.loadArticle(filter.orgId, filter.entityId, viewModel.locale, ArticleFetchedRelay(this))
    }

    fun onArticleFetched(article: Article) {
        // The category counts are keyed by the article's root category, so they can only be asked
        // for once the article is known.
        viewModel.loadCategoryCounts(filter.orgId, article.rootCategoryId)
        // bindArticle calls getString and updates view items, so it is moved onto the main thread;
        // runOnUiThread runs at once when already on it.
        runOnUiThread { bindArticle(article) }
    }

    /**
     * The refresh action shows a progress indicator and hides it on the main thread whether the
     * retry succeeds or fails.
     */
    fun buildNoDataState(): NoDataLayoutState {
        val noTicketsMessage = getString(R.string.common_no_tickets)
        val refreshText = getString(R.string.common_refresh)
        return NoDataLayoutState(
            iconResource = R.drawable.ic_no_tickets,
            primaryMessage = noTicketsMessage,
            showPrimaryActionText = true,
            primaryActionText = refreshText,
            onPrimaryActionClicked = { layout ->
                layout.showProgress()
                lockedRetry({
                    lifecycleScope.launch(Dispatchers.Main) {
                        layout.hideProgress()
                    }
                }, {
                    lifecycleScope.launch(Dispatchers.Main) {
                        layout.hideProgress()
                    }
                })
            }
        )
    }

    // Reloads the ticket usage while the refresh flag is raised; the flag is cleared once loading completes.
    internal fun lockedRetry(onSuccess: () -> Unit = {}, onFailure: () -> Unit = {}) {
        // On failure the flag is cleared by handleTicketUsageError, so it never stays raised after
        // either callback.
        viewModel.pending.value = true
        viewModel.loadArticles(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            onFailure = {
                handleTicketUsageError(it)
                onFailure()
            },
            onSuccess = {
                viewModel.pending.value = false
                onSuccess()
            }
        )
    }

    /**
     * Pull-to-refresh entry for the usage list; it uses the default no-op callbacks.
     */
    fun onRefreshArticleUsages() = lockedRetry()

    fun onLoadMoreArticleTicketUsages() {
        // Stops paging once the ViewModel reports no further pages. loadingMore is cleared here
        // only on failure, through handleTicketUsageError.
        if (!viewModel.canLoadMore) return
        viewModel.loadingMore.value = true
        viewModel.loadMore(filter.orgId, filter.entityId, viewModel.locale, onFailure = TicketUsageErrorRef(this))
    }

    @Composable
    private fun InsightsTopBar(title: String, onNavigationIconClicked: () -> Unit) {
        ZDTopAppBar(
            titleText = title,
            backgroundColor = toolbarColor(),
            navigationIconRes = R.drawable.ic_menu_back_arrow,
            navigationContentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = onNavigationIconClicked
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ArticleUsageScreen(onNavigationIconClicked: () -> Unit) {
        // The shimmer shows until the first page arrives.
        val usageState = viewModel.eventsLive.observeAsState(DialogAction.Confirm) as State<DialogAction>
        Scaffold(
            topBar = {
                InsightsTopBar(stringResource(R.string.used_in_ticket), onNavigationIconClicked)
            },
            content = { innerPadding ->
                UsageScreenContent(usageState, this, viewModel.categories as MutableState<List<Any?>>).renderScreen(innerPadding)
            }
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    fun ArticleViewInsightsScreen(navController: NavHostController, onNavigationIconClicked: () -> Unit) {
        // Starts from ListMode.Grid until the status LiveData posts a value.
        val viewInsightsState = viewModel.statusEventsLive.observeAsState(ListMode.Grid) as State<ListMode>
        Scaffold(
            topBar = {
                InsightsTopBar(stringResource(R.string.title_views), onNavigationIconClicked)
            },
            content = { innerPadding ->
                ScreenContent(viewInsightsState, this, navController).renderScreen(innerPadding)
            }
        )
    }

    @Composable
    fun SourceBasedViewInsightsScreen(
        initialTabTag: String,
        onUserClicked: (InteractedUser) -> Unit,
        onNavigationIconClicked: () -> Unit
    ) {
        Scaffold(
            topBar = {
                InsightsTopBar(stringResource(R.string.title_views), onNavigationIconClicked)
            },
            content = { innerPadding ->
                val agentViewModel = composeViewModel<ArticleAttachmentListViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "AGENT_VIEW"
                )
                val helpCenterViewModel = composeViewModel<ArticleAttachmentListViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "HELPCENTER"
                )
                val asapWebViewModel = composeViewModel<ArticleAttachmentListViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "ASAP_WEB"
                )
                val asapSdkViewModel = composeViewModel<ArticleAttachmentListViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "ASAP_SDK"
                )
                // Each source's viewers load once, when the screen first shows.
                LaunchedEffect(Unit) {
                    ViewCountsLoader(agentViewModel, this@InsightsActivity, helpCenterViewModel, asapWebViewModel, asapSdkViewModel)
                }

                val tabs = listOf(
                    TabData(stringResource(R.string.knowledge_base), "AGENT_VIEW"),
                    TabData(stringResource(R.string.common_help_center), "HELPCENTER"),
                    TabData(stringResource(R.string.article_insight_action_src_asap_web), "ASAP_WEB"),
                    TabData(stringResource(R.string.article_insight_action_src_asap_sdk), "ASAP_SDK")
                )
                val initialTabIndex = tabs.indexOfFirst { it.tag == initialTabTag }
                val selectedTab = remember { mutableIntStateOf(if (initialTabIndex == -1) 0 else initialTabIndex) }
                val pagerState = rememberPagerState(initialPage = selectedTab.intValue, pageCount = { tabs.size })
                val coroutineScope = rememberCoroutineScope()

                LaunchedEffect(pagerState.currentPage, PageSyncEffect(pagerState, selectedTab))

                Column(modifier = Modifier.padding(innerPadding)) {
                    ScrollableTabRow(
                        selectedTabIndex = selectedTab.intValue,
                        modifier = Modifier.fillMaxWidth(),
                        containerColor = appColors().tabBackground,
                        contentColor = appColors().primaryText,
                        edgePadding = 0.dp,
                        indicator = { tabPositions -> TabIndicatorRenderer(selectedTab).renderTabIndicator(tabPositions) },
                        divider = {},
                        tabs = { TabRowContent(tabs, coroutineScope, pagerState, selectedTab).renderTabContent() }
                    )
                    HorizontalDivider(thickness = 1.dp, color = appColors().divider)
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) { page ->
                        HorizontalPagerContent(
                            tabs, agentViewModel, helpCenterViewModel, asapWebViewModel, asapSdkViewModel, this@InsightsActivity
                        ) { user -> (user as? InteractedUser)?.let(onUserClicked) }.renderPage(this, page)
                    }
                }
            }
        )
    }

    @Composable
    fun UserTypeBaseInteractedUserListScreen(
        action: ArticleAction,
        userCount: Int,
        onUserClicked: (InteractedUser) -> Unit,
        onNavigationIconClicked: () -> Unit
    ) {
        // Any action other than LIKE gets the "disliked by" title.
        val title = stringResource(
            if (action == ArticleAction.LIKE) R.string.liked_by else R.string.disliked_by
        )
        Scaffold(
            topBar = {
                InsightsTopBar(title, onNavigationIconClicked)
            },
            content = { innerPadding ->
                UserTypeTabsContent(userCount, action, this, onUserClicked).Content(innerPadding)
            }
        )
    }

    /** The tiles of the overview: each opens its list. */
    fun createTileHandlerFor(navController: NavController): (InsightsTileMeta) -> Unit =
        { tile -> handleTileClick(navController, tile.tag) }

    /** A source tile of the view insights opens that source's viewers. */
    fun openSourceBasedInsights(navController: NavController, tag: String) {
        // The chosen source is stored before navigating, so the source screen can pick its initial
        // tab from viewType.
        viewModel.viewType = tag
        navController.navigate(SourceBasedViewInsightsSerializer)
    }

    private fun handleTileClick(navController: NavController, tag: String) {
        // An unknown tag matches no branch and does nothing.
        when (tag) {
            "USED_IN_TICKET" -> {
                // Navigates first so the list screen can show its loading state while the first
                // page is fetched with confirmRequest set.
                navController.navigate(UsedInTicketListScreenSerializer)
                viewModel.loadArticles(
                    filter.orgId,
                    filter.entityId,
                    viewModel.locale,
                    confirmRequest = true,
                    onFailure = TicketUsageErrorHandler(this)
                )
            }
            "LIKES" -> navController.navigate(LikeOverViewSerializer)
            "VIEWS" -> {
                navController.navigate(ViewInsightsOverviewSerializer)
                // Unlike likes and dislikes, the views overview loads its sections when the tile
                // is tapped; a failure shows the insights error message.
                viewModel.loadSections(filter.orgId, filter.entityId, viewModel.locale, onFailure = ViewInsightsErrorRef(this))
            }
            "COMMENTS" -> openComments()
            "DISLIKES" -> navController.navigate(DislikeOverViewSerializer)
        }
    }

    private fun refreshArticleSummary() {
        // Before any article is loaded, the article id falls back to 0.
        viewModel.loadCategories(
            portalId = filter.orgId,
            articleId = viewModel.article?.articleId ?: 0L,
            locale = viewModel.locale,
            onSuccess = {}
        )
    }

    /**
     * Builds the overview list in a fixed order: creator, approver only when the article was
     * reviewed, last updater, then likes, dislikes, comments, views and used-in-ticket tiles.
     */
    fun bindArticle(article: Article) {
        refreshArticleSummary()
        val items = ArrayList<articles.composable.FeedbackBase>()
        // The server time, in ISO form with milliseconds and a Z suffix, is reformatted as day,
        // short month, year and 12-hour time, then turned into a local timestamp.
        val createdTime = DateTimeUtil.toLocalTimestamp(
            DateTimeUtil.convertDate(
                article.createdTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy, hh:mm a"
            )
        )
        val modifiedTime = DateTimeUtil.toLocalTimestamp(
            DateTimeUtil.convertDate(
                article.modifiedTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy, hh:mm a"
            )
        )

        val createBy = getString(R.string.created_by_label)
        // Missing creator fields become the text "null" through toString, and the !! throws if the
        // date could not be converted.
        val creatorItem = AgentIconWithAction(
            createBy,
            article.creatorId.toString(),
            article.creatorName.toString(),
            article.creatorPhotoUrl.toString(),
            createdTime!!
        )

        var approvedItem: AgentIconWithAction? = null
        // An article that was never reviewed has no approver row, so the list has one item fewer.
        if (article.reviewedTime != null) {
            val reviewedTime = DateTimeUtil.toLocalTimestamp(
                DateTimeUtil.convertDate(
                    article.reviewedTime,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy, hh:mm a"
                )
            )
            val approvedBy = getString(R.string.article_approved_by)
            approvedItem = AgentIconWithAction(
                approvedBy,
                article.reviewerId.toString(),
                article.reviewerName.toString(),
                article.reviewerPhotoUrl.toString(),
                reviewedTime!!
            )
        }

        val lastUpdatedBy = getString(R.string.last_updated_label)
        val updaterItem = AgentIconWithAction(
            lastUpdatedBy,
            article.modifierId.toString(),
            article.modifierName.toString(),
            article.modifierPhotoUrl.toString(),
            modifiedTime!!
        )

        items.add(creatorItem)
        if (approvedItem != null) {
            items.add(approvedItem)
        }
        items.add(updaterItem)

        val likesLabel = getString(R.string.likes)
        // Each tile's tag is the string handleTileClick matches, so a tag changed here must change
        // there too.
        items.add(
            InsightsTileMeta(
                R.drawable.ic_thumb_up,
                likesLabel,
                "LIKES",
                article.likeCount,
                true
            )
        )
        val dislikesLabel = getString(R.string.dislikes)
        items.add(
            InsightsTileMeta(
                R.drawable.ic_thumb_down,
                dislikesLabel,
                "DISLIKES",
                article.dislikeCount,
                true
            )
        )
        val commentsLabel = getString(R.string.conversation_view_option_comments)
        items.add(
            InsightsTileMeta(
                R.drawable.ic_article_comment,
                commentsLabel,
                "COMMENTS",
                article.commentCount,
                true
            )
        )
        val viewsLabel = getString(R.string.title_views)
        items.add(
            InsightsTileMeta(
                R.drawable.ic_permission,
                viewsLabel,
                "VIEWS",
                article.viewCount,
                true
            )
        )
        val usedInTicketLabel = getString(R.string.used_in_ticket)
        items.add(
            InsightsTileMeta(
                R.drawable.ticket,
                usedInTicketLabel,
                "USED_IN_TICKET",
                article.usageCount,
                true
            )
        )
        // One call replaces the whole list, so the ViewModel drives the overview from these items.
        viewModel.updateViewItems(items)
    }

    private fun showErrorMessage(error: Throwable, fallbackResId: Int) {
        // Launched on the main thread so the message can touch the UI whichever thread the error
        // arrived on; the resource is the text to use when the error gives none.
        lifecycleScope.launch(Dispatchers.Main) { InsightsErrorLambda(error, this@InsightsActivity, fallbackResId).invoke(this) }
    }

    fun handleInteractedUsersError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_loading_interacted_users)
    }

    fun onUserListError(error: Throwable) = handleInteractedUsersError(error)

    /** A list of interacted users that could not load tells why. */
    fun onUserListResult(message: String) {
        // A message arriving while another snackbar is visible is dropped, not queued.
        lifecycleScope.launch { if (snackbarState.currentSnackbarData == null) snackbarState.showSnackbar(message) }
    }

    /** A retry of an interacted-users list reads the article's counts again. */
    fun reloadInteractedUsers() = getAnArticle()

    /**
     * Clears both loading flags so neither the refresh nor the load-more indicator stays on after
     * a failure.
     */
    fun handleTicketUsageError(error: Throwable) {
        viewModel.pending.value = false
        viewModel.loadingMore.value = false
        showErrorMessage(error, R.string.error_while_loading_article_usage)
    }

    fun handleViewInsightsError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_loading_article_insights)
    }

    fun handleResetMetricsError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_reset_metrics)
    }

    fun reloadUsageList() {
        // The order is always VIEW, LIKE, DISLIKE whatever order the tags were picked in;
        // ["DISLIKES", "VIEWS"], for example, gives [VIEW, DISLIKE]. An empty selection is still
        // submitted, as an empty list.
        val selectedMetrics = viewModel.actions
        val actions = ArrayList<ArticleAction>()
        if (selectedMetrics.contains("VIEWS")) {
            actions.add(ArticleAction.VIEW)
        }
        if (selectedMetrics.contains("LIKES")) {
            actions.add(ArticleAction.LIKE)
        }
        if (selectedMetrics.contains("DISLIKES")) {
            actions.add(ArticleAction.DISLIKE)
        }
        viewModel.submitActions(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            actions,
            ResetSuccessAction(this),
            ResetMetricsErrorHandler(this)
        )
    }

    /**
     * Marks the screen as refreshed so the back result carries refreshNeeded. The article is read
     * again right away and does not wait for the coroutine. showSnackbar suspends until the
     * snackbar is dismissed, so the selection is cleared only after that.
     */
    fun onResetSuccess() {
        refreshed = true
        // Read before the coroutine starts, so the labels match the reset that just finished.
        val selectedMetrics = viewModel.actions
        lifecycleScope.launch {
            val resetLabels = ArrayList<String>()
            for (metric in selectedMetrics) {
                // An unknown tag yields an empty label, which still adds its own comma in the
                // joined text.
                val label = when (metric) {
                    "LIKES" -> getString(R.string.likes)
                    "VIEWS" -> getString(R.string.title_views)
                    "DISLIKES" -> getString(R.string.dislikes)
                    else -> ""
                }
                resetLabels.add(label)
            }
            val resetMetricNames = resetLabels.joinToString(", ")
            // If a snackbar is already showing, no message appears and the selection is cleared at
            // once.
            if (snackbarState.currentSnackbarData == null) {
                snackbarState.showSnackbar(getString(R.string.x_have_been_reset, resetMetricNames))
            }
            viewModel.actions = emptyList()
        }
        getAnArticle()
    }

    private fun openComments() {
        val commentIntent = Intent(this, ArticleCommentActivity::class.java)
        // The ids are sent as strings; without a loaded article, entityId and departmentid carry
        // the text "null".
        commentIntent.putExtra("orgId", filter.orgId.toString())
        commentIntent.putExtra(
            "entityId",
            viewModel.article?.articleId
                ?.toString() ?: "null"
        )
        commentIntent.putExtra(
            "departmentid",
            viewModel.article?.departmentId
                ?.toString() ?: "null"
        )
        commentIntent.putExtra("locale", viewModel.article?.locale)
        commentIntent.putExtra("authorId", viewModel.article?.authorId ?: 0L)
        // Public comments are allowed for every permission except "AGENTS".
        commentIntent.putExtra(
            "isPublicCommentAllowed",
            viewModel.article?.permission != "AGENTS"
        )
        commentIntent.putExtra("ROOT_CATEGORY_ID", viewModel.article?.rootCategoryId ?: 0L)
        commentIntent.putExtra("performExitAnimation", true)
        // Launched through resultLauncher so a refreshNeeded result from the comment screen
        // reloads the article and is passed on when leaving.
        resultLauncher.launch(commentIntent)
        // Called after the launch so the slide animation applies to this transition.
        overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left)
    }

    fun onUserClicked(interactedUser: InteractedUser) {
        // Only the exact type "AGENT" opens an agent profile; every other type, including null, is
        // treated as a customer.
        if (interactedUser.type == "AGENT") {
            openAgentProfile(interactedUser)
            return
        }
        openCustomerProfile(interactedUser)
    }

    private fun openAgentProfile(interactedUser: InteractedUser) {
        lifecycleScope.launch {
            // Fetches the access context again at click time instead of reading currentUser, which
            // may still be null.
            val accessContext = ContactSearchSettings.fetchContactsSuspending(filter.orgId)
                // A null access context does nothing.
                if (accessContext != null) {
                    // Opening an agent requires the agent-view permission. Otherwise a snackbar
                    // explains the refusal.
                    if (!accessContext.hasAgentViewPermission()) {
                        InsightsPermissionLambda(this@InsightsActivity).invoke(this)
                        return@launch
                    }
                    openAgentDetails(
                        null,
                        filter.orgId,
                        interactedUser.id,
                        "${interactedUser.firstName} ${interactedUser.lastName}".trim()
                    )
                }
        }
    }

    private fun openCustomerProfile(interactedUser: InteractedUser) {
        // The contact id is the trailing number of the user id
        val matcher = Pattern.compile("(\\d+)$").matcher(interactedUser.webUrl)
        // More digits than a Long can hold make toLong throw NumberFormatException.
        val contactId = if (matcher.find()) matcher.group(1)?.toLong() else null
        if (contactId != null) {
            startActivity(
                CustomerDetailsActivity.newIntent(
                    this,
                    filter.orgId,
                    filter.departmentId,
                    contactId,
                    Module.CONTACTS
                )
            )
        }
    }

    fun onArticleUsageTicketClicked(ticket: ArticleTicketUsage) {
        // The ticket screen opens as from an app link, with the filter's department id of 0; any
        // exception while building or starting it is swallowed, so the tap does nothing.
        try {
            val intent = Intent(this, DetailViewActivity::class.java)
            intent.putExtra("isFromAppLink", true)
            intent.putExtra("departmentid", filter.departmentId.toString())
            intent.putExtra("portalid", filter.orgId.toString())
            intent.putExtra("caseid", ticket.id.toString())
            intent.putExtra("module", "tickets")
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun openAgentDetails(zuid: String?, orgId: Long, agentId: Long?, agentName: String?) {
        val intent = Intent(this, AgentDetailsActivity::class.java)
        intent.putExtra("zuid", zuid)
        intent.putExtra("orgId", orgId.toString())
        // The department comes from the session preferences, not from the filter.
        intent.putExtra("departmentid", SessionPrefs.getRequestDepartmentId())
        // agentId and name are set only when present, while zuid is always put, even when null.
        if (agentId != null) {
            intent.putExtra("agentId", agentId.toString())
        }
        if (agentName != null) {
            intent.putExtra("name", agentName)
        }
        startActivity(intent)
    }

    override fun onNavigationClick(view: View) {
        // The toolbar's navigation icon goes through the same back handling as the system back.
        onNavigationIconClick()
    }

    fun onNavigationIconClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // An inner screen is popped first; only on the overview does back leave the activity.
        if (navController.popBackStack()) return
        val output = Intent()
        // Always RESULT_OK, so the caller decides from refreshNeeded alone whether to reload.
        output.putExtra("refreshNeeded", refreshed)
        setResult(RESULT_OK, output)
        finish()
    }
}
