/*
 * Shows an article's feedback list in Compose and lets the user page, refresh, add feedback, add
 * resolutions, delete feedback, convert feedback to tickets and open linked tickets or contacts.
 * onCreate builds the ViewModel and a ModuleFilter from intent extras, and every later request
 * reuses that filter's ids with the ViewModel's locale. Menu actions store the chosen feedback in
 * viewModel.errorMessage and then navigate or raise a flag (saving, showEmpty), which
 * FeedbackListScreen turns into a delete dialog or a resolution sheet. Each successful change
 * shows a message and reloads the list through refreshFeedbacks. Adds and deletes also set
 * viewModel.updated, which goes back to the caller as refreshNeeded when the screen closes.
 */
package com.zoho.support.articles.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import ui.toolbarColor
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.util.ToastHelper
import com.zoho.support.view.DetailViewActivity
import articles.composable.ArticleFeedbackDeletionAlertDialog
import articles.composable.ArticleFeedbackResolutionSheet
import app.knowledgebase.DependencyModule
import app.viewmodel3.DetailViewModelFactory
import ai.result.ModuleFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.article3.ArticleFeedback
import network.NetworkUtils
import permissions.AccessContext
import app.prefs.SessionPrefs
import app.articles.view.AddResolutionSerializer
import app.analytics.ContactSearchSettings
import app.colors.NoDataLayoutState
import app.colors.DialogAction
import theme.appColors
import app.articles.view.ZDTopAppBar
import app.articles2.FeedbackViewModel
import java.util.regex.Pattern

class ArticleFeedbackActivity : BaseToolbarActivity() {
    lateinit var filter: ModuleFilter
    lateinit var viewModel: FeedbackViewModel
    /**
     * Stays null until the coroutine started in onCreate finishes fetching it.
     */
    var feedbackSettings: AccessContext? = null

    /**
     * Held by the activity rather than remembered in composition, so the same host lives as long
     * as the activity and the Scaffold always gets this instance.
     */
    val snackbarHostState = SnackbarHostState()

    /* ---------------- Activity lifecycle ---------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* ---------------- ViewModel + Context Setup ---------------- */
        viewModel = ViewModelProvider(
            this,
            DetailViewModelFactory(
                DependencyModule.instance.createArticleUseCase()
            )
        )[FeedbackViewModel::class.java]

        // Each id extra must be present and numeric: a missing extra becomes the text "null"
        // through toString, and toLong then throws.
        filter = ModuleFilter(
            intent?.getStringExtra("orgId").toString().toLong(),
            intent?.getStringExtra("entityId").toString().toLong(),
            intent?.getStringExtra("departmentid").toString().toLong(),
            Module.KNOWLEDGE_BASE
        )

        // A missing locale extra is stored as the text "null", because toString is called on the
        // nullable result.
        viewModel.locale = intent?.getStringExtra("locale").toString()
        // The author id is kept in timestamp and compared with the user's assignee id in
        // FeedbackListScreen; it falls back to 0 when absent.
        viewModel.timestamp = intent?.getLongExtra("authorId", 0L) ?: 0L

        lifecycleScope.launch {
            feedbackSettings = ContactSearchSettings.fetchContactsSuspending(filter.orgId)
        }

        /* ---------------- Initial Feedback Load ---------------- */

        val openFeedBackForm = intent?.getBooleanExtra("openFeedBackForm", false) ?: false

        // The list is loaded only on first creation and only when the feedback form is not being
        // opened; after recreation the ViewModel, which ViewModelProvider keeps across
        // configuration changes, still holds its items.
        if (savedInstanceState == null && openFeedBackForm.not()) {
            viewModel.loadItems(
                filter.orgId,
                filter.entityId,
                viewModel.locale,
                translate = true,
                dismiss = true,
                onFailure = ErrorHandlerReference(this)
            )
        }

        /* ---------------- Compose UI ---------------- */
        setContent {
            FeedbackScaffoldContent(openFeedBackForm, this).renderContent()
        }
        applyEdgeToEdgePadding()
    }

    /**
     * These public one-liners forward to private helpers, so code that holds the activity can
     * reach the error toasts and list actions.
     */
    fun handleArticleFeedbackError(error: Throwable) = showLoadError(error)

    fun handleFeedbackAdditionError(error: Throwable) = showAddError(error)

    fun handleFeedbackTicketConversionError(error: Throwable) = showConvertError(error)

    fun onLoadMoreFeedbacks() = fetchFeedbacks()

    fun onRefreshFeedbacksList() = refreshFeedbacks()

    fun onUserIconClicked(feedback: ArticleFeedback) = openContactOf(feedback)

    override fun onNavigationClick(view: View) {
        onBackPressed()
    }

    /**
     * The result always carries refreshNeeded. It is true only after a successful add or delete in
     * this session, because resolution and ticket conversion leave updated untouched.
     */
    override fun onBackPressed() {
        val resultIntent = Intent().apply {
            putExtra("refreshNeeded", viewModel.updated)
        }
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /* ---------------- Refresh Logic ---------------- */

    private fun refreshFeedbacks() {
        // The refreshing flag is raised before the load, and only the success callback lowers it
        // again.
        viewModel.refreshing.value = true

        viewModel.loadItems(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            onFailure = ErrorHandlerReferenceTwo(this),
            onSuccess = { viewModel.refreshing.value = false }
        )
    }

    /**
     * Paging entry point: without more pages, or without a network, the loading flag is lowered at
     * once, so the list's loading indicator does not stay on. Only the network case with more
     * pages calls reload.
     */
    private fun fetchFeedbacks() {
        if (viewModel.hasMore) {
            viewModel.loading.value = true
            if (NetworkUtils.isNetworkAvailable()) {
                viewModel.reload(
                    filter.orgId,
                    filter.entityId,
                    viewModel.locale,
                    onFailure = ErrorHandlerReferenceThree(this)
                )
            } else {
                ToastHelper.showErrorToast(R.string.common_no_network_connection)
                viewModel.loading.value = false
            }
        } else {
            viewModel.loading.value = false
        }
    }

    /**
     * Lets callers add their own success and error steps to a full reload. On failure the load
     * error toast is shown and onError runs, while refreshing is reset only on the success path.
     */
    fun runWithRefresh(onSuccess: () -> Unit = {}, onError: () -> Unit = {}) {
        viewModel.refreshing.value = true
        viewModel.loadItems(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            onFailure = {
                showLoadError(it)
                onError()
            },
            onSuccess = {
                viewModel.refreshing.value = false
                onSuccess()
            }
        )
    }

    @Composable
    fun onArticleMenuItemClicked(navController: NavController): (String, ArticleFeedback) -> Unit {
        // Keyed on the activity and navController, so recompositions reuse one lambda until either
        // key changes.
        return remember(this, navController) {
            { action: String, feedback: ArticleFeedback ->
                onMenuItemSelected(action, feedback, navController)
            }
        }
    }

    private fun onMenuItemSelected(
        action: String,
        feedback: ArticleFeedback,
        navController: NavController
    ) {
        // Unknown action strings do nothing. RESOLVE, DELETE and VIEW_RESOLUTION first store the
        // feedback in errorMessage, because the route, dialog and sheet they open read the
        // selection from there.
        when (action) {
            "CONVERT_TO_TICKET" -> { convertToTicket(feedback) }
            "VIEW_TICKET" ->
                openTicketDetail(feedback)

            "RESOLVE" -> {
                viewModel.errorMessage.value = feedback
                // Opens the add-resolution destination; the selected feedback is read back from
                // errorMessage.
                navController.navigate(AddResolutionSerializer)
            }

            "DELETE" -> {
                viewModel.errorMessage.value = feedback
                // Raising saving makes FeedbackListScreen show the deletion confirmation dialog.
                viewModel.saving.value = true
            }

            "VIEW_RESOLUTION" -> {
                viewModel.errorMessage.value = feedback
                // Raising showEmpty makes FeedbackListScreen show the resolution sheet for the
                // stored feedback.
                viewModel.showEmpty.value = true
            }
        }
    }

    /**
     * Describes the empty-list layout; its refresh action runs a full reload and hides the
     * layout's progress on both success and failure.
     */
    fun createNoDataState(): NoDataLayoutState {
        return NoDataLayoutState(
            iconResource = R.drawable.ic_no_feedback,
            primaryMessage = getString(R.string.no_feedbacks),
            showPrimaryActionText = true,
            primaryActionText = getString(R.string.common_refresh),
            onPrimaryActionClicked = { layout ->
                layout.showProgress()
                runWithRefresh(
                    { lifecycleScope.launch(Dispatchers.Main) { layout.hideProgress() } },
                    { lifecycleScope.launch(Dispatchers.Main) { layout.hideProgress() } }
                )
            }
        )
    }

    private fun openTicketDetail(feedback: ArticleFeedback) {
        // The detail screen gets its ids as strings; String.format with "%s" turns, for example, a
        // departmentId of 42 into "42".
        Intent(this@ArticleFeedbackActivity, DetailViewActivity::class.java).apply {
            putExtra("isFromAppLink", true)
            putExtra("departmentid", String.format("%s", filter.departmentId))
            putExtra("portalid", String.format("%s", filter.orgId))
            putExtra("caseid", String.format("%s", feedback.ticketId))
            putExtra("module", "tickets")
            startActivity(this)
        }
    }

    /* ---------------- Open Contact Details ---------------- */

    private fun openCustomerDetails(contactId: Long) {
        // Opens the contact in the org and department of the current filter.
        startActivity(CustomerDetailsActivity.newIntent(this, filter.orgId, filter.departmentId, contactId, Module.CONTACTS))
    }

    private fun showLoadError(error: Throwable) {
        showErrorWithFallback(error, R.string.error_while_loading_article_feedbacks)
    }

    private fun showAddError(error: Throwable) {
        showErrorWithFallback(error, R.string.error_while_adding_feedback)
    }

    private fun showConvertError(error: Throwable) {
        showErrorWithFallback(
            error,
            R.string.error_while_converting_feedback_as_ticket
        )
    }

    private fun showResolutionError(error: Throwable) {
        showErrorWithFallback(
            error,
            R.string.error_while_adding_feedback_resolution
        )
    }

    private fun showDeleteError(error: Throwable) {
        showErrorWithFallback(
            error,
            R.string.error_while_deleting_article_feedback
        )
    }

    /**
     * The private show*Error helpers all end here, so every error toast they raise goes to
     * errorToast with its message resource, launched on the main dispatcher.
     */
    private fun showErrorWithFallback(error: Throwable, customMessageRes: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            errorToast(error, customMessageRes)
        }
    }

    /**
     * Success and failure both clear the stored selection. Only success shows the resolved message
     * and reloads the list; updated is not set, so this change alone does not mark refreshNeeded.
     */
    fun addResolutionFrom(feedback: ArticleFeedback, content: String) {
        viewModel.fetchResolution(
            filter.orgId,
            feedback.feedbackId,
            content,
            onFailure = {
                showResolutionError(it)
                viewModel.errorMessage.value = null
            },
            onSuccess = {
                lifecycleScope.launch {
                    ShowResolvedFeedbackMessage(this@ArticleFeedbackActivity)()
                }
                viewModel.errorMessage.value = null
                refreshFeedbacks()
            }
        )
    }

    /**
     * Runs after the user confirms the dialog. Success shows a message, sets updated, clears the
     * selection and reloads; failure shows the delete error and clears the selection.
     */
    private fun deleteFeedback(feedback: ArticleFeedback){
        viewModel.fetchItem(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            feedback.feedbackId,
            onFailure = {
                showDeleteError(it)
                viewModel.errorMessage.value = null
            },
            onSuccess = {
                lifecycleScope.launch {
                    ShowDeletedFeedbackMessage(this@ArticleFeedbackActivity)()
                }
                viewModel.updated = true
                viewModel.errorMessage.value = null
                refreshFeedbacks()
            }
        )
    }

    /**
     * For a URL ending ".../contacts/12345" the pattern matches 12345 and that contact opens.
     */
    private fun openContactOf(feedback: ArticleFeedback) {
        // The contact id is the trailing number of the contact's web URL
        val contactId = feedback.contactWebUrl
            ?.let {
                Pattern.compile("(\\d+)$").matcher(it)
            }
            ?.takeIf { it.find() }
            ?.group(1)
            ?.toLong()

        // A null URL or one not ending in digits yields null, and nothing opens. A digit run too
        // large for Long makes toLong throw.
        if (contactId != null) {
            openCustomerDetails(contactId)
        }
    }

    /**
     * On success a message is shown, updated is set so the caller will refresh, and the list is
     * reloaded; failures go to FeedbackAdditionErrorHandler.
     */
    fun addFeedbackFrom(content: String) {
        viewModel.submitFeedback(
            filter.orgId,
            filter.entityId,
            viewModel.locale,
            content,
            onFailure = FeedbackAdditionErrorHandler(this),
            onSuccess = {
                lifecycleScope.launch {
                    ShowFeedbackAddedMessage(this@ArticleFeedbackActivity)()
                }
                viewModel.updated = true
                refreshFeedbacks()
            }
        )
    }

    /**
     * On success the list is reloaded, so the converted feedback shows its new state; updated is
     * not set.
     */
    private fun convertToTicket(feedback: ArticleFeedback) {
        viewModel.fetchTicket(
            filter.orgId,
            feedback.feedbackId,
            onFailure = TicketConversionErrorHandler(this),
            onSuccess = {
                lifecycleScope.launch {
                    ShowFeedbackTicketAddedMessage(this@ArticleFeedbackActivity)()
                }
                refreshFeedbacks()
            }
        )
    }

    @Composable
    fun FeedbackListScreen(navController: NavHostController) {
        // Until the LiveData emits, the screen renders as if its value were DialogAction.Confirm.
        val uiState by viewModel.events.observeAsState(DialogAction.Confirm)
        // The article's author is compared with the current user's assignee id
        val assigneeId = SessionPrefs.getUserAssigneeId(filter.orgId.toString(), filter.departmentId.toString()).toLongOrNull() ?: 0L
        // Both sides fall back to 0, so when the author extra and the stored assignee id are both
        // missing, isAuthor is true.
        val isAuthor = viewModel.timestamp == assigneeId

        // The snackbar host pads for the keyboard and the navigation bar, taking only the
        // horizontal and bottom sides, so messages sit above whichever of the two is taller.
        Scaffold(
            topBar = {
                ZDTopAppBar(
                    titleText = stringResource(id = R.string.title_feedback),
                    backgroundColor = toolbarColor(),
                    navigationIconRes = R.drawable.ic_menu_back_arrow,
                    navigationContentDescription = stringResource(id = R.string.accessibility_content_nav_back_arrow),
                    onNavigationIconClicked = ::onBackPressed
                )
            },
            snackbarHost = {
                SnackbarHost(
                    hostState = snackbarHostState,
                    modifier = Modifier.windowInsetsPadding(
                        WindowInsets.ime.union(WindowInsets.navigationBars)
                            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    ),
                    snackbar = { data -> Snackbar(data) }
                )
            },
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(appColors().backgroundColor)
                    .padding(innerPadding)
                    .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
            ) {
                // Cross-fades whenever uiState changes, for example from loading to the loaded
                // list.
                AnimatedContent(
                    targetState = uiState,
                    modifier = Modifier.fillMaxSize(),
                    transitionSpec = { fadeIn() togetherWith fadeOut() }
                ) { state ->
                    FeedbackListContent(this@ArticleFeedbackActivity, navController, isAuthor, viewModel.items)
                        .renderFeedbackList(this, state)
                }
            }

            // Confirming starts the delete and hides the dialog; the delete callbacks clear the
            // selection afterwards. Cancelling clears the selection at once.
            if (viewModel.saving.value) {
                ArticleFeedbackDeletionAlertDialog(
                    { _ ->
                        viewModel.errorMessage.value?.let { deleteFeedback(it) }
                        viewModel.saving.value = false
                    },
                    {
                        viewModel.saving.value = false
                        viewModel.errorMessage.value = null
                    }
                )
            }
            // The sheet is drawn only while a feedback is selected. Closing it lowers showEmpty
            // but keeps the selection until another action replaces or clears it.
            if (viewModel.showEmpty.value) {
                viewModel.errorMessage.value?.let { feedback ->
                    ArticleFeedbackResolutionSheet(feedback) { viewModel.showEmpty.value = false }
                }
            }
        }
    }
}
