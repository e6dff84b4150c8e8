package com.zoho.support.articles.view

import account.AccountRepository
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
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel as composeViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.callbacks2.ResultCallback
import com.zoho.desk.constants.ArticleAction
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.agentDetails.views.AgentDetailsActivity
import com.zoho.support.component.NoDataLayout
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.PermissionHelper
import com.zoho.support.util.PermissionResponse
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.DetailViewActivity
import displayelement.ServiceLocator
import factory.InsightsViewModelFactory
import ai.result.ModuleFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article3.Article
import app.article3.ArticleTicketUsage
import model.InsightData
import app.article3.InteractedUser
import network.NetworkUtils
import theme.appColors
import permissions.AccessContext
import app.prefs.SessionPrefs
import routes.DislikedUsersRoute
import routes.LikedUsersRoute
import routes.SourceBasedViewsRoute
import routes.TicketUsageRoute
import routes.ViewInsightsRoute
import theme.AppTheme
import articles.composable.AgentIconWithAction
import articles.composable.InsightsTileMeta
import app.colors.NoDataLayoutState
import uistate.UsageUiState
import app.articles2.HelpCenterViewModel
import viewmodel.InsightsUiState
import viewmodel.SourceInsightsViewModel
import java.util.regex.Pattern

class InsightsActivity : BaseToolbarActivity() {

    lateinit var viewModel: HelpCenterViewModel
    lateinit var filter: ModuleFilter
    lateinit var navController: NavHostController
    var currentUser: AccessContext? = null
    val snackbarHostState = SnackbarHostState()

    /**
     * Reloads insights only when the child returns RESULT_OK with extras and refreshNeeded set to
     * true. setRefreshed(true) makes this activity pass refreshNeeded back to its own caller when
     * it finishes.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val data = result.data
                if (data?.extras != null) {
                    if (result.data?.getBooleanExtra("refreshNeeded", false) == true) {
                        viewModel.setRefreshed(true)
                        loadArticleInsights()
                    }
                }
            }
        }

    data class TabData(val displayLabel: String, val tag: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            InsightsViewModelFactory(ServiceLocator.getArticleRepository())
        ).get(HelpCenterViewModel::class.java)
        val intent = intent
        /**
         * Both ids must arrive as numeric String extras. toString().toLong() throws when an extra
         * is absent or not a number.
         */
        val orgId = intent?.getStringExtra("orgId").toString().toLong()
        val moduleId = intent?.getStringExtra("entityId").toString().toLong()
        val module =
            intent?.getSerializableExtra("module") as Module
        /**
         * The department id is fixed at 0. Every later use of filter.departmentId therefore passes
         * 0: the session key, the ticket intent and the customer intent.
         */
        filter = ModuleFilter(
            orgId,
            moduleId,
            0L,
            module
        )
        /**
         * currentUser is filled after the lookup returns. Because it is a plain field, composition
         * sees whatever it holds at that moment, which may still be null.
         */
        lifecycleScope.launch {
            currentUser = AccountRepository.getCurrentUser(filter.orgId)
        }
        viewModel.locale = (getIntent()?.getStringExtra("locale").toString())
        viewModel.authorId = (getIntent()?.getLongExtra("authorId", 0L) ?: 0L)
        val forPortalId = filter.orgId.toString()
        val forDeptId = filter.departmentId.toString()
        /**
         * The cached user id is keyed by the portal and department id strings. A missing entry
         * gives 0, and a non-numeric entry throws.
         */
        val cachedUserId: Long =
            SessionPrefs.getString(forPortalId, forDeptId)
                ?.toLong() ?: 0L
        /**
         * Insights are loaded only on first creation, and only for the knowledge base module. On
         * recreation the activity-scoped view model keeps what it already loaded.
         */
        if (savedInstanceState == null) {
            if (filter.module == Module.KNOWLEDGE_BASE) {
                loadArticleInsights()
            }
        }
        setContent {
            AppTheme {
                val controller = rememberNavController()
                navController = controller
                InsightsActivityContent(
                    activity = this,
                    navController = controller,
                    cachedUserId = cachedUserId,
                    currentUser = currentUser,
                    onTileClicked = onTileClicked(controller),
                    onUserClicked = ::onInteractedUserClicked,
                    onResetClicked = ::resetMetrics,
                    onResetConfirmed = ::performMetricsReset,
                    onLoadUsers = ::loadInteractedUsers,
                    onNavigationIconClicked = ::goBackPressed
                )
            }
        }
        ensureViewTreeOwners()
    }

    private fun loadArticleInsights() {
        viewModel.loadInsights(
            filter.orgId, filter.moduleId, viewModel.locale,
            ::showInsightsError
        )
    }

    fun buildNoDataState(): NoDataLayoutState {
        val noTicketsMessage = getString(R.string.common_no_tickets)
        val refreshText = getString(R.string.common_refresh)
        return NoDataLayoutState(
            imageResId = R.drawable.ic_no_tickets,
            message = noTicketsMessage,
            showRefreshButton = true,
            refreshText = refreshText,
            onRefreshClicked = { layout: NoDataLayout ->
                lockedRetry({
                    // Layout calls are posted to the main dispatcher because they touch views.
                    lifecycleScope.launch(Dispatchers.Main) {
                        layout.showProgress()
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
        viewModel.isRefreshing.value = true
        viewModel.loadTicketUsage(
            filter.orgId,
            filter.moduleId,
            viewModel.locale,
            onTicketClicked = ::openTicket,
            onError = {
                showUsageError(it)
                onFailure()
            },
            onComplete = {
                viewModel.isRefreshing.value = false
                onSuccess()
            }
        )
    }

    @Composable
    fun ArticleUsageScreen(onNavigationIconClicked: () -> Unit) {
        // Shows Loading until the first emission arrives.
        val usageState by viewModel.usageState.collectAsStateWithLifecycle(UsageUiState.Loading)
        val usedTickets by viewModel.usedTickets
        Scaffold(
            topBar = {
                InsightsTopBar(onNavigationIconClicked = onNavigationIconClicked)
            },
            content = { innerPadding ->
                ArticleUsageContent(
                    modifier = Modifier.padding(innerPadding),
                    uiState = usageState,
                    tickets = usedTickets,
                    noDataState = buildNoDataState(),
                    onTicketClicked = ::openTicket
                )
            }
        )
    }

    @Composable
    fun ArticleViewInsightsScreen(navController: NavHostController, onNavigationIconClicked: () -> Unit) {
        val viewInsightsState by viewModel.insightsState.collectAsStateWithLifecycle(InsightsUiState.Loading)
        viewModel.viewStats
        Scaffold(
            topBar = {
                InsightsTopBar(onNavigationIconClicked = onNavigationIconClicked)
            },
            content = { innerPadding ->
                ArticleViewInsightsContent(
                    modifier = Modifier.padding(innerPadding),
                    uiState = viewInsightsState,
                    onSourceTileClicked = onSourceTileClicked(navController)
                )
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
                InsightsTopBar(onNavigationIconClicked = onNavigationIconClicked)
            },
            content = { innerPadding ->
                val agentViewModel = composeViewModel<SourceInsightsViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "AGENT_VIEW"
                )
                val helpCenterViewModel = composeViewModel<SourceInsightsViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "HELPCENTER"
                )
                val asapWebViewModel = composeViewModel<SourceInsightsViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "ASAP_WEB"
                )
                val asapSdkViewModel = composeViewModel<SourceInsightsViewModel>(
                    viewModelStoreOwner = this@InsightsActivity,
                    key = "ASAP_SDK"
                )

                val viewCountBySource = viewModel.viewStats.value
                    .groupBy { it.source }
                    .mapValues { entry -> entry.value.sumOf { it.count } }
                val agentViewCount = viewCountBySource["AGENT_VIEW"]?.toInt() ?: 0
                val helpCenterViewCount = viewCountBySource["HELPCENTER"]?.toInt() ?: 0
                val asapWebViewCount = viewCountBySource["ASAP_WEB"]?.toInt() ?: 0
                val asapSdkViewCount = viewCountBySource["ASAP_SDK"]?.toInt() ?: 0

                val agentViews = viewModel.viewStats.value.filter {
                    it.source == "AGENT_VIEW" && it.userType == "AGENTS"
                }
                val helpCenterViews = viewModel.viewStats.value.filter {
                    // The help-center tab counts only registered and public users. sortedBy
                    // followed by reversed gives descending count.
                    it.source == "HELPCENTER" && it.userType == "REGISTERED_USERS" ||
                        it.source == "HELPCENTER" && it.userType == "PUBLIC_USERS"
                }.sortedBy { it.count }.reversed()
                val asapWebViews = viewModel.viewStats.value.filter {
                    it.source == "ASAP_WEB" && it.userType == "REGISTERED_USERS" ||
                        it.source == "ASAP_WEB" && it.userType == "PUBLIC_USERS"
                }.sortedBy { it.count }.reversed()
                val asapSdkViews = viewModel.viewStats.value.filter {
                    it.source == "ASAP_SDK" && it.userType == "REGISTERED_USERS" ||
                        it.source == "ASAP_SDK" && it.userType == "PUBLIC_USERS"
                }.sortedBy { it.count }.reversed()

                agentViewModel.setInsight(
                    InsightData(
                        0L,
                        agentViewCount.toString(),
                        ArticleAction.VIEW,
                        agentViews,
                        stringResource(R.string.agentlist_title)
                    )
                )
                if (helpCenterViewCount != 0) {
                    helpCenterViewModel.setInsight(
                        InsightData(
                            0L,
                            helpCenterViewCount.toString(),
                            ArticleAction.VIEW,
                            helpCenterViews,
                            stringResource(R.string.article_visibility_reg_users)
                        )
                    )
                }
                if (asapWebViewCount != 0) {
                    asapWebViewModel.setInsight(
                        InsightData(
                            0L,
                            asapWebViewCount.toString(),
                            ArticleAction.VIEW,
                            asapWebViews,
                            stringResource(R.string.agentlist_title)
                        )
                    )
                }
                if (asapSdkViewCount != 0) {
                    asapSdkViewModel.setInsight(
                        InsightData(
                            0L,
                            asapSdkViewCount.toString(),
                            ArticleAction.VIEW,
                            asapSdkViews,
                            stringResource(R.string.agentlist_title)
                        )
                    )
                }

                val tabs = listOf(
                    TabData(stringResource(R.string.knowledge_base), "AGENT_VIEW"),
                    TabData(stringResource(R.string.common_help_center), "HELPCENTER"),
                    TabData(stringResource(R.string.article_insight_action_src_asap_web), "ASAP_WEB"),
                    TabData(stringResource(R.string.article_insight_action_src_asap_sdk), "ASAP_SDK")
                )
                val initialTabIndex = tabs.indexOfFirst { it.tag == initialTabTag }
                var selectedTabIndex by rememberSaveable {
                    mutableIntStateOf(if (initialTabIndex == -1) 0 else initialTabIndex)
                }
                val pagerState = rememberPagerState(pageCount = { tabs.size })
                val coroutineScope = rememberCoroutineScope()

                LaunchedEffect(Unit) {
                    agentViewModel.setNoDataState(buildNoDataState())
                    helpCenterViewModel.setNoDataState(buildNoDataState())
                    asapWebViewModel.setNoDataState(buildNoDataState())
                    asapSdkViewModel.setNoDataState(buildNoDataState())
                }
                LaunchedEffect(pagerState.currentPage) {
                    selectedTabIndex = pagerState.currentPage
                }
                LaunchedEffect(Unit) {
                    if (initialTabIndex != -1) {
                        pagerState.scrollToPage(initialTabIndex)
                    }
                }

                Column(modifier = Modifier.padding(innerPadding)) {
                    ScrollableTabRow(
                        selectedTabIndex = selectedTabIndex,
                        modifier = Modifier.fillMaxWidth(),
                        containerColor = appColors().tabBackground,
                        contentColor = appColors().primaryText,
                        edgePadding = 0.dp,
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                Modifier.tabIndicatorOffset(tabPositions[selectedTabIndex])
                            )
                        },
                        divider = {},
                        tabs = {
                            tabs.forEachIndexed { index, tab ->
                                Tab(
                                    selected = selectedTabIndex == index,
                                    onClick = {
                                        selectedTabIndex = index
                                        coroutineScope.launch {
                                            pagerState.animateScrollToPage(index)
                                        }
                                    },
                                    text = { Text(tab.displayLabel) }
                                )
                            }
                        }
                    )
                    HorizontalDivider(thickness = 1.dp, color = appColors().divider)
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth().weight(1f)
                    ) { page ->
                        val sourceViewModel = when (tabs[page].tag) {
                            "AGENT_VIEW" -> agentViewModel
                            "HELPCENTER" -> helpCenterViewModel
                            "ASAP_WEB" -> asapWebViewModel
                            else -> asapSdkViewModel
                        }
                        SourceInsightsPage(
                            sourceViewModel = sourceViewModel,
                            snackbarHostState = snackbarHostState,
                            onUserClicked = onUserClicked
                        )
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
        // Any action other than LIKE shows the disliked-by title.
        val title = stringResource(
            if (action == ArticleAction.LIKE) R.string.liked_by else R.string.disliked_by
        )
        Scaffold(
            topBar = {
                InsightsTopBar(title = title, onNavigationIconClicked = onNavigationIconClicked)
            },
            content = { innerPadding ->
                InteractedUserList(
                    modifier = Modifier.padding(innerPadding),
                    action = action,
                    userCount = userCount,
                    viewModel = viewModel,
                    onUserClicked = onUserClicked
                )
            }
        )
    }

    @Composable
    private fun onTileClicked(navController: NavHostController): (String) -> Unit =
        { tag -> handleTileClick(navController, tag) }

    @Composable
    private fun onSourceTileClicked(navController: NavHostController): (String) -> Unit =
        { tag -> openSourceBasedInsights(navController, tag) }

    private fun openSourceBasedInsights(navController: NavHostController, tag: String) {
        viewModel.setSourceTag(tag)
        navController.navigate(SourceBasedViewsRoute)
    }

    /**
     * Each branch navigates first and then starts loading, so the destination shows its loading
     * state. COMMENTS opens a separate activity instead of a route. Tags not listed here are
     * ignored.
     */
    private fun handleTileClick(navController: NavController, tag: String) {
        when (tag) {
            "USED_IN_TICKET" -> {
                navController.navigate(TicketUsageRoute)
                // isRefresh and showLoader are set to true because this is a fresh open of the
                // usage list.
                viewModel.loadTicketUsage(
                    filter.orgId,
                    filter.moduleId,
                    viewModel.locale,
                    isRefresh = true,
                    showLoader = true,
                    onTicketClicked = ::openTicket,
                    onError = ::showUsageError
                )
            }
            "LIKES" -> {
                navController.navigate(LikedUsersRoute)
                loadInteractedUsers()
            }
            "VIEWS" -> {
                navController.navigate(ViewInsightsRoute)
                viewModel.loadArticleViews(
                    filter.orgId,
                    filter.moduleId,
                    viewModel.locale,
                    true,
                    onUserClicked = ::onInteractedUserClicked,
                    onError = ::showInteractedUsersError
                )
            }
            "COMMENTS" -> openComments()
            "DISLIKES" -> {
                navController.navigate(DislikedUsersRoute)
                loadInteractedUsers()
            }
        }
    }

    /**
     * When no article is loaded, the summary is requested with article id 0.
     */
    private fun refreshArticleSummary() {
        viewModel.refreshSummary(
            filter.orgId,
            viewModel.getArticle()?.getArticleId() ?: 0L
        )
    }

    /**
     * Item order is fixed: creator, then the approver if the article was reviewed, then the last
     * updater. After those come the likes, dislikes, comments, views and used-in-ticket tiles.
     * Tile tags must match those handled in handleTileClick.
     */
    fun bindArticle(article: Article) {
        refreshArticleSummary()
        val items = ArrayList<Any>()
        // Times are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and re-rendered as dd MMM
        // yyyy, hh:mm a. The !! below throws if the conversion yields null.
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
        val creatorItem = AgentIconWithAction(
            displayName = createBy,
            creatorId = article.creatorId.toString(),
            creatorName = article.creatorName.toString(),
            creatorPhotoUrl = article.creatorPhotoUrl.toString(),
            timeStamp = createdTime!!
        )

        var approvedItem: AgentIconWithAction? = null
        // The approver row exists only when the article has a reviewed time.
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
                displayName = approvedBy,
                creatorId = article.reviewerId.toString(),
                creatorName = article.reviewerName.toString(),
                creatorPhotoUrl = article.reviewerPhotoUrl.toString(),
                timeStamp = reviewedTime!!
            )
        }

        val lastUpdatedBy = getString(R.string.last_updated_label)
        val updaterItem = AgentIconWithAction(
            displayName = lastUpdatedBy,
            creatorId = article.modifierId.toString(),
            creatorName = article.modifierName.toString(),
            creatorPhotoUrl = article.modifierPhotoUrl.toString(),
            timeStamp = modifiedTime!!
        )

        items.add(creatorItem)
        if (approvedItem != null) {
            items.add(approvedItem)
        }
        items.add(updaterItem)

        val likesLabel = getString(R.string.likes)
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
        viewModel.viewItems = items
    }

    private fun loadInteractedUsers() {
        viewModel.loadInteractedUsers(
            orgId = filter.orgId,
            moduleId = filter.moduleId,
            locale = viewModel.locale,
            onError = ::showInteractedUsersError
        )
    }

    private fun showErrorMessage(error: Throwable, fallbackResId: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            // A null or blank error message falls back to the given string resource.
            val message = error.message?.takeIf { it.isNotBlank() } ?: getString(fallbackResId)
            snackbarHostState.showSnackbar(message)
        }
    }

    private fun showInteractedUsersError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_loading_interacted_users)
    }

    /**
     * The reset flow is entered only with permission, and without it resetting is forced to false.
     * Without a network connection no request is sent.
     */
    private fun resetMetrics() {
        if (viewModel.hasPermission()) {
            viewModel.resetting.value = true
            if (NetworkUtils.isConnected()) {
                viewModel.resetArticleMetrics(
                    filter.orgId,
                    filter.moduleId,
                    viewModel.locale,
                    onError = ::showResetError
                )
            } else {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
            }
        } else {
            viewModel.resetting.value = false
        }
    }

    /**
     * Maps the selected tags to actions in a fixed order (VIEW, LIKE, DISLIKE), whatever order
     * they were picked in. Other tags are ignored, and an empty selection sends an empty action
     * list.
     */
    private fun performMetricsReset() {
        val selectedMetrics = viewModel.selectedMetrics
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
        viewModel.resetSelectedMetrics(
            filter.orgId,
            filter.moduleId,
            viewModel.locale,
            actions,
            ::onMetricsReset,
            ::showResetError
        )
    }

    /**
     * Marks the screen as refreshed so the back result carries refreshNeeded. loadArticleInsights
     * runs right away and does not wait for the coroutine. showSnackbar suspends until the
     * snackbar is dismissed, so selectedMetrics is cleared only after that.
     */
    fun onMetricsReset() {
        viewModel.setRefreshed(true)
        lifecycleScope.launch {
            val resetLabels = ArrayList<String>()
            // Labels follow the selection order and are joined with ", ". For example, a selection
            // of ["LIKES", "VIEWS"] gives the likes label, a comma, then the views label. An
            // unknown tag adds an empty entry.
            for (metric in viewModel.selectedMetrics) {
                val label = when (metric) {
                    "LIKES" -> getString(R.string.likes)
                    "VIEWS" -> getString(R.string.title_views)
                    "DISLIKES" -> getString(R.string.dislikes)
                    else -> ""
                }
                resetLabels.add(label)
            }
            val resetMetricNames = resetLabels.joinToString(", ")
            // The snackbar is skipped when another one is already showing. In that case the list
            // is cleared immediately.
            if (snackbarHostState.currentSnackbarData == null) {
                snackbarHostState.showSnackbar(getString(R.string.x_have_been_reset, resetMetricNames))
            }
            viewModel.selectedMetrics = emptyList()
        }
        loadArticleInsights()
    }

    private fun showResetError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_reset_metrics)
    }

    private fun showUsageError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_loading_article_usage)
    }

    private fun openComments() {
        val commentIntent = Intent(this, ArticleCommentActivity::class.java)
        commentIntent.putExtra("orgId", filter.orgId.toString())
        // When no article is loaded, entityId and departmentid are sent as the literal string
        // "null".
        commentIntent.putExtra(
            "entityId",
            viewModel.getArticle()?.getEntityId()
                ?.toString() ?: "null"
        )
        commentIntent.putExtra(
            "departmentid",
            viewModel.getArticle()?.getDepartmentId()
                ?.toString() ?: "null"
        )
        commentIntent.putExtra("locale", viewModel.getArticle()?.getLocale())
        commentIntent.putExtra("authorId", viewModel.getArticle()?.getAuthorId() ?: 0L)
        // Public comments are allowed unless the permission is exactly "AGENTS". This also holds
        // when no article is loaded.
        commentIntent.putExtra(
            "isPublicCommentAllowed",
            viewModel.getArticle()?.getPermission() != "AGENTS"
        )
        commentIntent.putExtra("ROOT_CATEGORY_ID", viewModel.getArticle()?.getRootCategoryId() ?: 0L)
        commentIntent.putExtra("performExitAnimation", true)
        // The comments screen is started through resultLauncher so that its refreshNeeded result
        // reaches this activity.
        resultLauncher.launch(commentIntent)
        // Applied right after the launch so the slide animation is used for this transition.
        overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left)
    }

    private fun showInsightsError(error: Throwable) {
        showErrorMessage(error, R.string.error_while_loading_article_insights)
    }

    private fun onInteractedUserClicked(interactedUser: InteractedUser) {
        // Only the exact user type "AGENT" opens an agent profile. Every other type is treated as
        // a customer.
        if (interactedUser.userType == "AGENT") {
            openAgentProfile(interactedUser)
            return
        }
        openCustomerProfile(interactedUser)
    }

    private fun openAgentProfile(interactedUser: InteractedUser) {
        PermissionHelper.fetchPermissions(filter.orgId.toString(), object : ResultCallback<PermissionResponse> {
            override fun onResult(result: PermissionResponse?) {
                // A null response or a null access context does nothing.
                if (result != null && result.accessContext != null) {
                    // Opening an agent requires admin rights or agent-view permission. Otherwise a
                    // snackbar explains the refusal.
                    if (!result.accessContext!!.isAdmin && !result.accessContext!!.hasAgentViewPermission) {
                        lifecycleScope.launch {
                            snackbarHostState.showSnackbar(getString(R.string.common_no_permission))
                        }
                        return
                    }
                    openAgentDetails(
                        null,
                        filter.orgId,
                        interactedUser.agentId,
                        "${interactedUser.firstName} ${interactedUser.lastName}".trim()
                    )
                }
            }
        })
    }

    private fun openCustomerProfile(interactedUser: InteractedUser) {
        // The contact id is the trailing number of the user id
        val matcher = Pattern.compile("(\\d+)$").matcher(interactedUser.userId)
        // For example, "user_123" gives 123. A user id with no trailing digits opens nothing, and
        // a digit run too long for a Long throws.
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

    private fun openTicket(ticket: ArticleTicketUsage) {
        try {
            val intent = Intent(this, DetailViewActivity::class.java)
            intent.putExtra("isFromAppLink", true)
            intent.putExtra("departmentid", filter.departmentId.toString())
            intent.putExtra("portalid", filter.orgId.toString())
            intent.putExtra("caseid", ticket.ticketId.toString())
            intent.putExtra("module", "tickets")
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun openAgentDetails(zuid: String?, orgId: Long, agentId: Long?, agentName: String?) {
        val intent = Intent(this, AgentDetailsActivity::class.java)
        intent.putExtra("zuid", zuid)
        intent.putExtra("orgId", orgId.toString())
        // The department comes from the account repository, not from filter.departmentId.
        intent.putExtra("departmentid", AccountRepository.getCurrentDepartmentId())
        // agentId and name are added only when non-null. zuid is always added, even when null.
        if (agentId != null) {
            intent.putExtra("agentId", agentId.toString())
        }
        if (agentName != null) {
            intent.putExtra("name", agentName)
        }
        startActivity(intent)
    }

    /**
     * The toolbar navigation icon follows the same back path, including the in-activity pop and
     * the returned result.
     */
    override fun onNavigationClick(view: View) {
        goBackPressed()
    }

    private fun goBackPressed() {
        onBackPressed()
    }

    /**
     * Pops the in-activity navigation stack first. Only when no destination is left to pop does
     * the activity finish, returning RESULT_OK with refreshNeeded so the caller knows whether
     * metrics were reset or changed here.
     */
    override fun onBackPressed() {
        if (navController.popBackStack()) return
        val output = Intent()
        output.putExtra("refreshNeeded", viewModel.isRefreshed())
        setResult(RESULT_OK, output)
        finish()
    }
}
