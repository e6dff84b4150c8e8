/*
 * Shows an AI-suggested ticket reply and lets the user use, copy, regenerate or customize it.
 * onCreate builds the AiReplyViewModel from use cases, turns the org, entity and department id
 * extras into a ModuleFilter, and sets Compose content with a single-destination NavHost. The
 * screen reads reply text, sources, errors and loading progress from the ViewModel's state, and
 * action-bar callbacks feed requests back into it with the same filter. Accepting a reply either
 * returns the text to the caller or opens ComposeActivity, whose result is passed straight back.
 */
package com.zoho.support.ai.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.mail.ComposeActivity
import com.zoho.support.util.AppUtils
import com.zoho.support.util.AttachmentUtils
import ai.summary.AiReplyViewModel
import ai.summary.AiReplyViewModelFactory
import ai.compose.ReplyAssistanceArgs
import ai.state.ZGenAIScreenConfig
import app.provider.UseCaseProvider
import app.links.DeepLinkRouter
import app.analytics.AppHelper
import app.genai.compose.AssistanceBaseScreen
import app.genai.compose.CustomizationValueModel
import app.genai.compose.ZCustomizationBottomSheet
import app.genai.compose.ZTopAppBar
import app.genai.compose.ResponseContextRow
import apptheme.AppTheme
import ticket.summary.compose.GenerativeAIActionBar
import ticket.summary.compose.buildToneLengthOptionModels
import app.genai.compose.relatedDocsExpandableCard
import app.genai.compose.regenerateButton
import ai.state.ThemeColors.getToolbarColor
import theme.flux.currentTheme
import ai.result.ModuleFilter
import usecase.UseCaseExecutor
import analytics.Analytics
import kotlinx.coroutines.launch
import org.json.JSONObject
import media.AgentCache

class ReplyAssistanceActivity : BaseToolbarActivity() {

    /**
     * This is registered as a field initializer so registration happens before the activity
     * starts, as the result API requires. ComposeActivity's result code and data are copied onto
     * this activity's result, and the activity then closes, so the caller gets the composer's
     * outcome directly.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        setResult(result.resultCode, result.data)
        finish()
    }

    /**
     * One host state is shared by the screen's snackbar host and useSuggestedReply, so snackbars
     * launched from the activity appear in the Compose layout.
     */
    private val snackbarState = SnackbarHostState()
    private lateinit var composeView: ComposeView
    lateinit var viewModel: AiReplyViewModel

    /**
     * This is set in onCreate before setContent, and every load, generate and deep-link call
     * reuses it.
     */
    private lateinit var filter: ModuleFilter

    override fun onNavigationClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_assistance)
        applyEdgeToEdgePadding()
        composeView = findViewById(R.id.compose_view)

        val useCaseExecutor = UseCaseExecutor.instance
        val supportedAIFeaturesUseCase = UseCaseProvider.provideGetSupportedAIFeatures()
        val suggestedReplyUseCase = UseCaseProvider.provideGetTicketReplySuggestion()
        val aiAssistanceUseCase = UseCaseProvider.provideGetAIAssistance()

        val factory = AiReplyViewModelFactory(useCaseExecutor, supportedAIFeaturesUseCase, suggestedReplyUseCase, aiAssistanceUseCase)

        viewModel = ViewModelProvider(this, factory)[AiReplyViewModel::class.java]

        // The three ids must arrive as decimal string extras; an absent or non-numeric extra makes
        // toString().toLong() throw NumberFormatException during onCreate.
        val orgId = intent?.getStringExtra("orgId").toString().toLong()
        val entityId = intent?.getStringExtra("entityId").toString().toLong()
        val deptId = intent?.getStringExtra("departmentid").toString().toLong()
        filter = ModuleFilter(orgId, entityId, deptId, Module.TICKETS)

        composeView.setContent { ReplyAssistanceNavHost() }

        // The ViewModel outlives configuration changes, so features are fetched only when no
        // retained instance exists. A recreated activity keeps the state it already loaded.
        if (lastNonConfigurationInstance == null) {
            viewModel.loadSupportedFeatures(filter)
        }

    }

    @Composable
    private fun ReplyAssistanceNavHost() {
        // The copy permission is stored per user by suffixing the current user's zuid to the key,
        // and it defaults to true when nothing is stored.
        val permissionToSelectText = AppUtils.getUserBooleanOrDefault("permissionToSelectText" + AgentCache.instance.getCurrentUserZuid(), true)
        AppTheme {
            val navController = rememberNavController()
            NavHost(
                navController = navController,
                startDestination = ReplyAssistanceArgs,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None }
            ) {
                composable<ReplyAssistanceArgs> {
                    // This drives both the copy button and the loading and error visuals; the
                    // loading text comes from the generative AI module's resources.
                    val zGenAIScreenConfig = ZGenAIScreenConfig(
                        showGenerationContext = true,
                        showCopy = permissionToSelectText!!,
                        animateResponse = true,
                        showBoxHeader = false,
                        showBoxFooter = true,
                        loadingString = getString(GenAiR.string.generative_ai_loading_placeholder),
                        errorStateIcon = R.drawable.ic_error_occurred_new,
                        errorPrimaryTextColor = currentTheme().primaryTextColor,
                        errorSecondaryTextColor = currentTheme().primaryTextColor
                    )
                    ReplyAssistanceScreen(zGenAIScreenConfig, permissionToSelectText!!)
                }
            }
        }
    }

    // Actions
    private fun applySelectedFilters(selectedValues: HashMap<String, String>) {
        Analytics.track(2069)
        if (!AppUtils.isNetworkConnected()) {
            AppUtils.showMessage(this, getString(R.string.common_no_network_connection))
            return
        }
        viewModel.progress.setDismissable(false)

        // The map is copied so that removing the language key leaves selectedValues intact for the
        // options argument. For example, {tone=FORMAL, language=fr} yields actions from
        // {tone=FORMAL} plus a TRANSLATE entry for fr, while options still holds both keys.
        val extraFilters = HashMap(selectedValues)
        extraFilters.remove("language")
        val filtersArray = viewModel.toJsonArray(extraFilters)

        val language = selectedValues["language"]
        if (language != null) {
            filtersArray.put(JSONObject().apply {
                put("type", "TRANSLATE")
                put("language", language)
            })
        }

        viewModel.generateReply(filter, actions = filtersArray, options = selectedValues)
    }

    private fun clearError() {
        viewModel.progress.setErrorVisible(false)
    }

    private fun dismissCustomize() {
        viewModel.enabledState.value = false
    }

    @Composable
    private fun ReplyAssistanceScreen(zGenAIScreenConfig: ZGenAIScreenConfig, permissionToSelectText: Boolean) {
        // The error heading and description are pushed into progress on every recomposition, so
        // they always reflect the ViewModel's current errorMessage.
        val errorDescription = AttachmentUtils.getErrorMessage(viewModel.errorMessage.value)
        viewModel.progress.setErrorHeading(getString(GenAiR.string.generative_ai_suggest_reply_failed))
        viewModel.progress.setErrorDescription(errorDescription)

        AssistanceBaseScreen(
            topBar = { ReplyAssistanceToolbar() },
            bottomBar = { ReplyAssistanceActionBar(permissionToSelectText) },
            footer = {
                val replySource = viewModel.replyState.value.source
                if (!replySource.isNullOrEmpty()) {
                    // A null or empty source shows no context row, CLOSED_DOMAIN shows the
                    // knowledge-base label, and any other value shows the open-domain label.
                    val replyContext = if (replySource == "CLOSED_DOMAIN") {
                        getString(GenAiR.string.generative_ai_generated_using_kb)
                    } else {
                        getString(GenAiR.string.generative_ai_generated_using_open_domain)
                    }
                    ResponseContextRow(replyContext)
                }
            },
            sources = {
                val sourceCount = viewModel.replyState.value.relatedDocs.size
                val sourceLabel = if (sourceCount == 1)
                    getString(GenAiR.string.generative_ai_source_singular)
                else
                    getString(GenAiR.string.generative_ai_source_plural, sourceCount.toString())
                relatedDocsExpandableCard(
                    sources = viewModel.replyState.value.relatedDocs,
                    onSourceClick = { source ->
                        if (source.type == "WEBSITE") openWebsite(source.url) else openSource(source.url)
                    },
                    title = sourceLabel
                )
            },
            config = zGenAIScreenConfig,
            loadingState = viewModel.progress,
            onErrorDismiss = { clearError() },
            content = viewModel.replyState.value.text,
            retryButton = {
                if (AttachmentUtils.isRetryableError(viewModel.errorMessage.value)) {
                    // This button appears only when AttachmentUtils judges the current error
                    // retryable. Unlike regenerateReply, it reloads without first checking the
                    // network.
                    regenerateButton(onClick = {
                        Analytics.track(2065)
                        viewModel.progress.setVisible(false)
                        viewModel.progress.setDismissable(false)
                        viewModel.loadSuggestedReply(filter)
                    })
                }
            },
            snackbarHostState = snackbarState
        )
        // enableCustomize sets enabledState and dismissCustomize clears it, which shows and hides
        // the customization sheet.
        if (viewModel.enabledState.value) {
            // If suggestions have not loaded yet, the language, tone and style lists fall back to
            // empty, so the sheet still renders.
            val languageOptions = viewModel.suggestions?.replyLanguages?.map {
                CustomizationValueModel(displayLabel = it.displayName, tag = it.code)
            } ?: emptyList()
            val customizationOptions = buildToneLengthOptionModels(
                viewModel.tone.value,
                viewModel.length.value,
                viewModel.suggestions?.supportedReplyTone ?: emptyList(),
                viewModel.suggestions?.supportedReplyGenerationStyle ?: emptyList(),
                viewModel.replyState.value.language,
                languageOptions
            )
            ZCustomizationBottomSheet(
                customizableOptionModels = customizationOptions,
                listHeading = getString(GenAiR.string.generative_ai_customize),
                onDismissRequest = { dismissCustomize() },
                onSelected = { selectedValues -> applySelectedFilters(selectedValues) }
            )
        }

    }

    @Composable
    private fun ReplyAssistanceToolbar() {
        ZTopAppBar(
            titleText = stringResource(R.string.generative_ai_reply_assistance),
            containerColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = { finish() },
        )
    }

    @Composable
    private fun ReplyAssistanceActionBar(permissionToSelectText: Boolean) {
        val replyText = stringResource(GenAiR.string.generative_ai_use_as_reply)
        GenerativeAIActionBar(
            primaryButtonText = replyText,
            showCopy = permissionToSelectText,
            onPrimaryClick = this::useSuggestedReply,
            onRegenerateClick = { regenerateReply() },
            onTuneClick = { enableCustomize() },
            onCopyClick = this::copySuggestedReply,
        )
    }

    private fun copySuggestedReply() {
        Analytics.track(2072)
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The current reply text is copied under the clip label replyAssistance, and a toast
        // confirms it.
        val clip = ClipData.newPlainText("replyAssistance", viewModel.replyState.value.text)
        clipboard.setPrimaryClip(clip)
        AppHelper.showToast(this@ReplyAssistanceActivity, getString(R.string.conversation_menu_copied_to_clipboard_toast))

    }

    private fun openWebsite(url: String) {
        // This fails, for example, when no installed app handles the URL; the exception is logged
        // and the user sees nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    private fun openSource(url: String) {
        // On failure, DeepLinkRouter calls back here, and the callback only records an analytics
        // event.
        DeepLinkRouter.openLink(url, filter.recordId, this) { onSourceOpenFailed() }
    }
    private fun onSourceOpenFailed() { Analytics.track(2073) }

    private fun isOpenedFromTicket(): Boolean {
        // This returns whatever DeepLinkRouter.isStrictModeRestricted reports for the launching
        // intent; when it is true, useSuggestedReply shows the strict-mode snackbar instead of
        // opening the composer.
        return DeepLinkRouter.isStrictModeRestricted(intent)
    }

    private fun useSuggestedReply() {
        // With isFromTD true, the reply is handed to ComposeActivity and its result flows back
        // through activityResultLauncher. Otherwise the text is returned to the caller with
        // RESULT_OK.
        if (intent.getBooleanExtra("isFromTD", false)) {
            Analytics.track(2066)
            if (!isOpenedFromTicket()) {
                // This local intent shadows the activity property, so getIntent() is called
                // explicitly to forward the launching intent's extras under fromTD.
                val intent = Intent(this, ComposeActivity::class.java)
                intent.putExtra("isFromTicketDetails", true)
                intent.putExtra("fromTD", getIntent().extras)
                intent.putExtra("suggested_reply", viewModel.replyState.value.text)
                activityResultLauncher.launch(intent)
            } else {
                lifecycleScope.launch {
                    // showSnackbar suspends until the snackbar is dismissed, hence the coroutine;
                    // the null check stops repeated taps from queueing duplicate messages.
                    if (snackbarState.currentSnackbarData == null)
                        snackbarState.showSnackbar(getString(R.string.common_strict_mode_msg))
                }
            }
        }
        else {
            Analytics.track(2067)
            val intent = Intent()
            intent.putExtra("suggested_reply", viewModel.replyState.value.text)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * This reloads the default suggestion with only the filter, while applySelectedFilters calls
     * generateReply with the chosen actions and options instead.
     */
    private fun regenerateReply() {
        Analytics.track(2069)
        if (AppUtils.isNetworkConnected()) {
            viewModel.progress.setVisible(false)
            viewModel.progress.setDismissable(false)
            viewModel.loadSuggestedReply(filter)
        } else {
            AppUtils.showMessage(this, getString(R.string.common_no_network_connection))
        }
    }

    private fun enableCustomize() {
        viewModel.enabledState.value = true
        Analytics.track(2068)
    }

}
