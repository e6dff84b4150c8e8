/*
 * Hosts the AI summary flow for a ticket or thread: it reads the ids and type from the launching
 * intent, builds one ModuleFilter, and drives a Compose navigation graph with three routes:
 * summary, ticket settings and language pick list. Every screen reads its state from the shared
 * SummaryViewModel, and every action (regenerate, translate, change settings) goes back through
 * that ViewModel with the same filter. onCreate must finish setting viewModel, selectedType and
 * filter before the composables run. Before each new request, the loading state's retryable flag
 * is cleared, which removes the error view.
 */
package com.zoho.support.ai.view

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ViewUtils
import ai.model.AiResponse
import ai.model.SupportedAiConversation
import analytics.Analytics
import ai.result.ModuleFilter
import theme.flux.FluxComposeTheme
import ai.state.ZGenAIScreenConfig
import app.genai.compose.ResponseContextRow
import app.genai.compose.ToolbarMenuItem
import app.genai.compose.SummaryScreenState
import app.genai.compose.summaryScreen
import app.genai.compose.ZSingleSelectionPickListScreen
import app.genai.compose.ZTopAppBar
import media.AgentCache
import org.json.JSONArray
import app.provider.AppProviders
import ticket.summary.compose.LanguagePicklistArgs
import app.genai.compose.regenerateButton
import summaryui.SummaryActionButtons
import ticket.summary.compose.SummaryScreenArgs
import ticket.summary.compose.SummarySettingsScreenArgs
import summaryui.TicketSummarySettings
import ticket.summary.compose.ToggleableInfo
import ai.state.ThemeColors.getToolbarColor
import apptheme.AppTheme
import transitions.NavTransitions
import usecase.UseCaseExecutor
import ai.summary.SummaryViewModel
import ai.summary.SummaryViewModelFactory
import java.util.Locale

/**
 * Toolbar activity whose whole UI is the Compose content placed into compose_view; selectedType is
 * "TICKET", "THREAD" or any other string from the intent.
 */
class GenerativeAISummaryActivity : BaseToolbarActivity() {

    /**
     * Set in onCreate from R.id.compose_view; the navigation host is its only content.
     */
    private lateinit var composeView: ComposeView
    /**
     * Obtained through ViewModelProvider, so it is shared by every route and survives rotation. It
     * is lateinit, so any use before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SummaryViewModel
    /**
     * Built once in onCreate from the intent extras and passed unchanged to every summary and
     * translation request.
     */
    private lateinit var filter: ModuleFilter

    /**
    Route: Summary Screen
     **/
    @Composable
    private fun SummaryComposable(navController: NavHostController) {
        // The flag is stored per user, with the current user's zuid in the key, and defaults to
        // true. It decides whether the copy action is shown.
        val permitText =
            ViewUtils.getUserBooleanOrDefault("permissionToSelectText${AgentCache.instance.currentUserZuid}",true)
        val errorCombinedMessage =
            AttachmentUtils.getErrorMessage(viewModel.errorMessage.value)
        // The error heading and message are pushed into the shared loadingState on every
        // recomposition, so the error view always shows the text for the latest errorMessage code.
        val errorDialogState = viewModel.loadingState
        errorDialogState.setErrorHeading(getString(R.string.generate_summary_error_heading))
        viewModel.loadingState.setErrorMessage(errorCombinedMessage)

        val topBar: @Composable () -> Unit = {
            val title = if (viewModel.selectedType=="TICKET") {
                stringResource(R.string.ticket_summary)
            } else {
                stringResource(R.string.thread_summary)
            }
            val topBarColor = getToolbarColor()
            val backIconDescription = stringResource(R.string.accessibility_content_nav_back_arrow)
            val onBackClick = { finish() }
            val menuItems = if (viewModel.selectedType=="TICKET") {
                // Only ticket summaries get a settings action. Thread summaries and any other type
                // get an empty action list.
                listOf(
                    ToolbarMenuItem(
                        R.drawable.setting,
                        stringResource(R.string.summary_settings),
                        {
                            Analytics.logEvent(2051)
                            navController.navigate(SummarySettingsScreenArgs)
                        },
                        !(!viewModel.loadingState.visible && viewModel.loadingState.retryable)
                    )
                )
            } else {
                emptyList()
            }
            ZTopAppBar(
                titleText = title,
                containerColor = topBarColor,
                iconRes = R.drawable.ic_menu_back_arrow,
                navigationLabel = backIconDescription,
                onNavigationIconClicked = onBackClick,
                actions = menuItems
            )
        }

        // Translate logs a different analytics event for tickets than for other types, then opens
        // the language pick list. Regenerate delegates to regenerateSummary.
        val actionButtons: @Composable () -> Unit = {
            SummaryActionButtons(
                onRegenerateClick = ::regenerateSummary,
                onTranslateClick = {
                    if (viewModel.selectedType=="TICKET") {
                        Analytics.logEvent(2055)
                    } else {
                        Analytics.logEvent(2057)
                    }
                    navController.navigate(LanguagePicklistArgs)
                }
            )
        }

        val subtitle: @Composable () -> Unit = {
            ResponseContextRow(
                stringResource(R.string.generate_from_recent_conversation, viewModel.selectedCount.value)
            )
        }

        val summaryScreenConfig = ZGenAIScreenConfig(
            showHeader = true,
            showGenerationContext = false,
            showCopy = permitText!!,
            animateResponse = true,
            loadingString = getString(GenAiR.string.generative_ai_loading_placeholder),
            errorStateIcon = R.drawable.ic_error_occurred_new,
            errorPrimaryTextColor = FluxComposeTheme.currentTheme().primary,
            errorSecondaryTextColor = FluxComposeTheme.currentTheme().primary
        )
        val loadingState = viewModel.loadingState
        summaryScreen(
            topBar,
            actionButtons,
            subtitle,
            screenConfig = summaryScreenConfig,
            screenState = SummaryScreenState(
                isLoading = loadingState.visible && !loadingState.dismissable,
                hasResponse = viewModel.summaryText.value.text.isNotEmpty(),
                hasError = !loadingState.visible && loadingState.retryable,
                errorTitle = loadingState.errorHeading,
                errorMessage = loadingState.errorMessage,
            ),
            summary = viewModel.summaryText.value.text,
            retryActionComposable = {
                val errorCode = viewModel.errorMessage.value
                if (AttachmentUtils.isRetryableError(errorCode)) {
                    regenerateButton {
                        Analytics.logEvent(2065)
                        regenerateSummary()
                    }
                }
            }
        )
    }

    /**
    Route: Translate Screen
     **/
    @Composable
    private fun TranslateScreen(navController: NavHostController) {
        val title = getString(GenAiR.string.translate)
        val languages = viewModel.languageNames.value
        val uilang = viewModel.summaryText.value.language
        // Maps the language of the current summary to its display name so the pick list opens with
        // that entry preselected.
        val currentSelected = viewModel.lookupName(uilang)
        val onSearchTextChange: SearchView.OnQueryTextListener =
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Returning false leaves submit handling to the SearchView's default
                    // behaviour. Filtering happens only as the text changes.
                    return false
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    // A null query leaves the stored searchText unchanged, but filterLanguages is
                    // still called with null.
                    query?.let { viewModel.searchText = it }
                    viewModel.filterLanguages(query)
                    return true
                }
            }

        val searchText = viewModel.searchText
        val isFilterActive = viewModel.filterActive
        val onExpandSearchText: MenuItem.OnActionExpandListener =
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // Returning true from both callbacks lets the search item expand or collapse.
                    // Collapsing clears the search through resetSearch.
                    viewModel.filterActive = true
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    viewModel.resetSearch()
                    return true
                }
            }

        // Closing without a choice resets the search before popping, so the next visit starts with
        // the full language list.
        val onClose = { onTranslateDismiss(navController) }
        val onSelectedLanguage =
            { selectedValue: String -> onTranslateLanguageSelected(navController, selectedValue) }

        ZSingleSelectionPickListScreen(
            toolbarTitle = title,
            pickListValues = languages,
            selectedItem = currentSelected,
            onNavigationIconClicked = onClose,
            onSelectItem = onSelectedLanguage,
            query = searchText,
            expanded = isFilterActive,
            onQueryTextListener = onSearchTextChange,
            onActionExpandListener = onExpandSearchText
        )
    }

    // Actions of the translate screen
    private fun onTranslateDismiss(navController: NavHostController) {
        viewModel.resetSearch()
        navController.popBackStack()
    }

    private fun onTranslateLanguageSelected(navController: NavHostController, selectedValue: String) {
        // Tickets and other types log different analytics events for a language selection.
        if (viewModel.selectedType=="TICKET") {
            Analytics.logEvent(2056)
        }else{
            Analytics.logEvent(2064)
        }

        // Without a network, only a message is shown and no request is made. The pick list is
        // popped in both cases.
        if (ViewUtils.isNetworkConnected()) {
            // Clearing retryable makes hasError false, so the old error view is gone while the
            // translation loads.
            viewModel.loadingState.setRetryable(false)
            // The single object built for the chosen language is wrapped in a JSONArray and sent
            // as the actions payload.
            val translateMessage=JSONArray().put(viewModel.getSubmitJsonObject(selectedValue))
            viewModel.requestTranslation(filter=filter,actions=translateMessage)
        } else {
            ViewUtils.showMessage(this, getString(com.zoho.support.R.string.common_no_network_connection))
        }
        navController.popBackStack()
    }

    /**
    * Maps a known conversation filter option key (e.g., "INCOMING") to its localized label.
    * If the key is not recognized, it falls back to formatting the lowercased key itself.
    */
    private fun getOptionLabel(option: String): String {
        // Known keys map to string resources. Example: "FORWARDED" becomes the localized forwarded
        // label.
        return when (option) {
            "INCOMING"  -> getString(R.string.incoming)
            "PUBLIC_COMMENTS"->{
                getString(R.string.conversation_public_comment)
            }
            "PRIVATE_COMMENTS"-> {
                getString(R.string.conversation_private_comment)
            }
            "FORWARDED"-> {
                getString(R.string.forwarded)
            }
            "OUTGOING"-> {
                getString(R.string.outgoing)
            }
            else -> {
                // Locale.ROOT keeps lowercasing independent of the device locale. For example, it
                // avoids the Turkish dotless i.
                val lowercaseKey=option.lowercase(Locale.ROOT)
                AttachmentUtils.capitalize(lowercaseKey)
            }
        }
    }

    // Requests the summary again with the current language and settings
    private fun regenerateSummary(){
        if (ViewUtils.isNetworkConnected()) {
            // Clearing retryable here hides any previous error view before the new request starts.
            viewModel.loadingState.setRetryable(false)
            if (viewModel.selectedType=="TICKET") {
                Analytics.logEvent(2053)
                val language = viewModel.summaryText.value.language
                // Regenerating a ticket summary reuses the current include list and sample count,
                // so it repeats the last settings.
                viewModel.requestTicketSummary(
                    filter = filter,
                    include = viewModel.requestValues.value,
                    count = viewModel.selectedCount.value.toInt(),
                )
            }else{
                Analytics.logEvent(2054)
                val language = viewModel.summaryText.value.language
                // Thread summaries, and any type other than "TICKET", are requested with only the
                // filter.
                viewModel.requestThreadSummary(filter=filter)
            }
        } else {
            ViewUtils.showMessage(this, getString(com.zoho.support.R.string.common_no_network_connection))
        }
    }

    /**
     * Composable NavHost for Generative AI Summary screen flows.
     *
     * Routes:
     * 1. SummaryScreenArgs (start destination): SummaryComposable(navController)
     * - Displays the summary of a ticket or thread.
     * - Can navigate to the settings or translate screens.
     *
     * 2. SummarySettingsScreenArgs: TicketSummarySettingsScreen(navController)
     * - Ticket summary settings; reachable only for tickets.
     *
     * 3. LanguagePicklistArgs: TranslateScreen(navController)
     * - Lets the user pick the language the summary is translated to.
     */
    @Composable
    private fun GenerativeAISummaryNavHost() {
        AppTheme {
            // A single controller is created and remembered for the graph and passed to each route
            // so they can navigate and pop.
            val authNavController = rememberNavController()
            NavHost(
                authNavController,
                startDestination = SummaryScreenArgs,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None }
            ) {
                composable<SummaryScreenArgs> {
                    SummaryComposable(authNavController)
                }

                composable<SummarySettingsScreenArgs>(
                    enterTransition = NavTransitions.enterTransition,
                    popExitTransition = NavTransitions.popExitTransition
                ) {
                    TicketSummarySettingsScreen(authNavController)
                }

                composable<LanguagePicklistArgs>(
                    enterTransition = NavTransitions.enterTransition,
                    popExitTransition = NavTransitions.popExitTransition
                ) {
                    TranslateScreen(authNavController)
                }
            }
        }
    }

    /**
     * Settings screen where the user chooses
     * filtering options and sampling size for ticket summarization.
     */
    @Composable
    private fun TicketSummarySettingsScreen(navController: NavHostController){
        // Before summaryData is loaded, the settings screen gets a maximum of 0 and no
        // conversation options.
        val maxMultiConversation = viewModel.summaryData?.maxMultiConversation ?: 0
        val currentThreadSelection = viewModel.selectedCount.value.toInt()
        val conversationOptionList = viewModel.summaryData?.conversationConfig ?: emptyList()
        val options = buildConversationOptions(conversationOptionList)
        val permittedText = ViewUtils.getUserBooleanOrDefault(
            "permissionToSelectText${AgentCache
                .instance.currentUserZuid}",true)
        // The settings screen gets the inverse of the copy-permission flag.
        val themeThreadSummary = !permittedText
        // True only on a non-tablet device in landscape. For example, a phone held sideways gives
        // !(false || false), which is true, and a tablet gives false in any orientation.
        val isLandscapePhone = !(AppConstants.isTablet || resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE)
        val onCloseSettings = { closeSettingsScreen(navController) }
        val onOptionsSelected =
            { selectedOptionList: List<String>, sampleCount: Int ->
                onSettingsOptionsSelected(navController, selectedOptionList, sampleCount)
            }
        TicketSummarySettings(
            maxMultiConversation,
            currentThreadSelection,
            options,
            themeThreadSummary,
            isLandscapePhone,
            onCloseSettings,
            onOptionsSelected
        )
    }

    // Actions of the settings screen
    private fun closeSettingsScreen(navController: NavHostController) {
        // Hides any open soft keyboard before returning to the summary route.
        ViewUtils.hideKeyboard(this)
        navController.popBackStack()
    }

    private fun onSettingsOptionsSelected(navController: NavHostController, selectedOptionList: List<String>, sampleCount: Int) {
        // Popping comes first, so the summary route is already showing when the new request starts
        // or the no-network message appears.
        navController.popBackStack()
        Analytics.logEvent(2052)
        if (ViewUtils.isNetworkConnected()) {
            viewModel.loadingState.setRetryable(false)
            val language = viewModel.summaryText.value.language
            // The chosen options and sample count are sent directly. requestValues and
            // selectedCount are not updated here.
            viewModel.requestTicketSummary(
                filter = filter,
                include = selectedOptionList,
                count = sampleCount
            )
        } else {
            ViewUtils.showMessage(this, getString(com.zoho.support.R.string.common_no_network_connection))
        }
    }

    /**
     * Builds the list of conversation scope options, marking the ones
     * already present in the requested values as checked.
     */
    fun buildConversationOptions(
        conversationOptionList: List<SupportedAiConversation>
    ): MutableList<ToggleableInfo> {
        // One entry is built per supported conversation option, in input order. An empty input
        // gives an empty list.
        val options = mutableListOf<ToggleableInfo>()
        for (conversation in conversationOptionList) {
            // An option is pre-checked when its name equals one of the requested values. For
            // example, with requestValues ["INCOMING"], the INCOMING option starts selected and
            // the others do not.
            val alreadyChecked = viewModel.requestValues.value
                .any { it == conversation.name  }

            val label = getOptionLabel(conversation.name)
            options += ToggleableInfo(
                displayLabel = label,
                tag = conversation.name,
                isSelected = alreadyChecked
            )
        }
        return options
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain a view with id compose_view, because the next lookup depends on
        // it.
        setContentView(R.layout.activity_ticket_summary)
        applyEdgeToEdgePadding()
        composeView = findViewById(R.id.compose_view)
        val useCaseExecutor = UseCaseExecutor.instance
        val getTicketSummaryUseCase = AppProviders.UseCaseProvider.provideGetTicketSummary()
        val getThreadSummaryUseCase = AppProviders.UseCaseProvider.provideThreadSummary()
        val aiAssistanceUseCase = AppProviders.UseCaseProvider.provideGetAIAssistance()
        val supportedAIUseCase = AppProviders.UseCaseProvider.provideGetSupportedAIFeatures()
        // ViewModelProvider returns the instance already kept for this activity if one exists. The
        // factory and these use cases are used only when it creates a new one.
        viewModel = ViewModelProvider(this, SummaryViewModelFactory(useCaseExecutor,
            getTicketSummaryUseCase,getThreadSummaryUseCase,aiAssistanceUseCase,supportedAIUseCase)
        ).get(SummaryViewModel::class.java)

        val intent: Intent? = getIntent()
        // A missing "type" extra becomes the string "null", which matches neither "TICKET" nor
        // "THREAD".
        viewModel.selectedType = intent?.getStringExtra("type").toString()

        //Creating the filter object
        val zAid = getIntent()?.getStringExtra("orgId").toString().toLong()
        val departMentId = getIntent()?.getStringExtra("departmentid").toString().toLong()
        val moduleId = getIntent()?.getStringExtra("entityId").toString().toLong()
        val moduleType = Module.TICKETS
        val tempFilter = ModuleFilter(zAid, moduleId, departMentId, moduleType)
        if (viewModel.selectedType=="THREAD"){
            // For threads, the subEntityId extra is stored in the filter's sortOrder field, so
            // thread requests carry it through the same filter.
            tempFilter.sortOrder = getIntent()?.getStringExtra("subEntityId").toString().toLong()
        }

        filter = tempFilter
        // The content is set after filter is assigned, because the composables read filter and
        // viewModel when actions fire.
        composeView.setContent {
            GenerativeAISummaryNavHost()
        }

        // The ViewModel from ViewModelProvider outlives configuration changes, so loading runs
        // only when no retained ViewModel exists and a rotation keeps the existing summary.
        if (savedInstanceState == null || lastNonConfigurationInstance == null) {
            viewModel.loadSummaryDetails(filter)
        }
    }

    /**
     * The activity toolbar's navigation click ends the activity, the same as the Compose top bar's
     * back icon.
     */
    override fun onNavigationClick(v: View) {
        finish()
    }

}
