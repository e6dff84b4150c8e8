/*
 * Hosts a Compose flow in which an AI service writes or reworks text for a ticket, and then hands
 * the result on. onCreate parses the org, entity and department ids into a ModuleFilter and
 * obtains the shared GenerativeAiViewModel. In writing-assistance mode it sends a translate
 * request at once and opens on the result screen; in any other mode it opens a prompt editor
 * first. The prompt screen, the result screen and the customization sheet communicate only through
 * view model state: inputText, editing, accepted, loadingState and settings. The finished text
 * leaves either as this activity's result or through the reply composer, whose result is passed
 * straight back to the caller.
 */
package com.zoho.support.ai.view

import ticket.summary.compose.GenerativeAIActionBar
import ticket.summary.compose.buildToneLengthOptionModels
import ai.state.ThemeColors.getToolbarColor
import app.genai.compose.regenerateButton
import app.genai.compose.relatedDocsExpandableCard
import ai.state.ZGenAIScreenConfig
import ai.summary.GenerativeAiViewModel
import ai.summary.GenerativeAiViewModelFactory
import ai.compose.GenerateContentPromptScreenArgs
import ai.compose.GenerateContentScreenArgs
import analytics.Analytics
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import avatar.InitialsAvatar
import avatar.getInitials
import coil.compose.SubcomposeAsyncImage
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.BaseToolbarActivity
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.module.tickets.mail.ComposeActivity
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AttachmentUtils
import com.zoho.support.util.ViewUtils
import usecase.UseCaseExecutor
import ai.result.ModuleFilter
import app.genai.compose.AssistanceBaseScreen
import app.genai.compose.CustomizationValueModel
import app.genai.compose.ToolbarMenuItem
import app.genai.compose.ZCustomButton
import app.genai.compose.ZCustomizationBottomSheet
import app.genai.compose.ResponseContextRow
import app.genai.compose.ZPromptEditorScreen
import app.genai.compose.ZPromptHeader
import app.genai.compose.ZTopAppBar
import app.analytics.AppHelper
import app.provider.UseCaseProvider
import kotlinx.coroutines.launch
import app.links.DeepLinkRouter
import media.AgentCache
import org.json.JSONObject
import theme.flux.currentTheme as themeColors
import apptheme.AppTheme
import java.util.HashMap

/**
 * Activity for one generation session. It expects orgId, entityId and departmentid as numeric
 * string extras, and a mode extra that selects the start screen.
 */
class GenerateContentActivity : BaseToolbarActivity() {

    /**
     * Shared by every composable and action here. It is obtained through ViewModelProvider, so
     * after a rotation the same instance, with its response and loading state, comes back.
     */
    lateinit var viewModel: GenerativeAiViewModel

    /**
     * Built once in onCreate and read by every generate, translate and feature-loading call, and
     * by the agent header and source links, so nothing may use it before onCreate has run.
     */
    private lateinit var filter: ModuleFilter

    private lateinit var composeView: ComposeView

    /**
     * Created with the activity and passed to the result screen, so the strict-mode message in
     * useGeneratedContent appears in that screen's snackbar host.
     */
    private val snackbarHostState = SnackbarHostState()

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches the started state. Its only launch is the reply composer in
     * useGeneratedContent.
     */
    private val resultLauncher =
        registerForActivityResult(
            StartActivityForResult()
        ) { result: ActivityResult ->
            setResult(result.resultCode, result.data)
            // The composer's result code and data become this activity's result and the activity
            // closes, so the original caller sees the composer's outcome directly.
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_content)
        applyEdgeToEdgePadding()

        composeView = findViewById(R.id.compose_view)

        // The factory supplies the executor and the three use cases. On a rotation,
        // ViewModelProvider returns the retained instance instead of building a new one.
        viewModel =
            ViewModelProvider(
                this,
                GenerativeAiViewModelFactory(
                    UseCaseExecutor.instance,
                    UseCaseProvider.provideGetSupportedAIFeatures(),
                    UseCaseProvider.provideAIGeneratedContent(),
                    UseCaseProvider.provideGetAIAssistance()
                )
            ).get(GenerativeAiViewModel::class.java)

        // Each id is read as a string and parsed to Long. The extras must be present and numeric:
        // toString turns a missing extra into the text "null", and toLong rejects that with
        // NumberFormatException.
        val orgId = intent?.getStringExtra("orgId").toString().toLong()
        val entityId = intent?.getStringExtra("entityId").toString().toLong()
        val departmentId = intent?.getStringExtra("departmentid").toString().toLong()

        filter = ModuleFilter(orgId, entityId, departmentId, Module.TICKETS)

        // Only the exact value WRITING_ASSISTANCE is tested. Any other value, including a missing
        // extra, leads to the prompt-editor path.
        val mode = intent?.getStringExtra("mode")

        // The request fires when no view model was retained. After a configuration change the
        // retained view model already holds the response, and firing again would repeat the request.
        if (lastNonConfigurationInstance == null) {
            if (mode == "WRITING_ASSISTANCE") {
                // On API 33 and later the typed getSerializableExtra overload is used, and on
                // older releases the deprecated untyped one. In both cases the cast requires the
                // include extra to be present in this mode.
                val include =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent?.getSerializableExtra(
                            "include",
                            HashMap::class.java
                        ) as HashMap<String, String>
                    } else {
                        @Suppress("DEPRECATION")
                        intent?.getSerializableExtra("include") as HashMap<String, String>
                    }

                // Stored in the view model so that the result header shows it and later
                // regenerations resend the same text.
                val query = intent?.getStringExtra("query").toString()

                viewModel.inputText.value = query

                // The language entry is removed from a copy, and the remaining entries go through
                // buildJsonArrayFromMap. A language, if present, is then appended as one TRANSLATE
                // action. For example, include holding a tone entry and language fr gives the
                // tone's object followed by the object with type TRANSLATE and language fr.
                val qMap = HashMap(include).apply { remove("language") }
                val customization = AttachmentUtils.buildJsonArrayFromMap(qMap)
                val lang = include["language"]
                if (lang != null) {
                    val trans = JSONObject()
                    trans.put("type", "TRANSLATE")
                    trans.put("language", lang)
                    customization.put(trans)
                }
                // Every request path in this class clears isDismissable before it calls the view
                // model, so the loading overlay cannot be closed while the request is pending.
                viewModel.loadingState.isDismissable = false

                // actions carries the built JSON array, while map receives the full include map
                // with its language entry still in it.
                viewModel.translate(
                    filter = filter,
                    content = viewModel.inputText.value,
                    actions = customization,
                    map = include
                )
            }
        }

        // The mode read above is captured here. The nav host picks its start destination from it,
        // and the result screen uses it for its title and header.
        composeView.setContent {
            GenerateContentNavHost(mode)
        }

        // The supported features are loaded once per view model. The customization sheet
        // reads them later from the view model.
        if (lastNonConfigurationInstance == null) {
            viewModel.loadSupportedFeatures(filter)
        }
    }

    @Composable
    private fun GenerateContentNavHost(mode: String?) {
        // Read per user, with a key made of the setting name joined to the current user's id; it
        // defaults to true. The result is passed on as showCopy and as the action bar's copy flag.
        val permissionToSelectText =
            ViewUtils.getUserBooleanOrDefault(
                "permissionToSelectText" + AgentCache.getCurrentUserZuid(),
                true
            )

        AppTheme {
            val navController = rememberNavController()
            // Writing assistance already has a request in flight, so it starts on the result
            // screen. Every other mode starts on the prompt editor.
            NavHost(
                navController = navController,
                startDestination =
                    if (mode == "WRITING_ASSISTANCE") {
                        GenerateContentScreenArgs
                    } else {
                        GenerateContentPromptScreenArgs
                    },
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None }
            ) {
                // The prompt editor is reached either as the start destination or from the result
                // header's edit action, which sets editing first.
                composable<GenerateContentPromptScreenArgs> {
                    GenerateContentPromptComposable(navController)
                }
                composable<GenerateContentScreenArgs> {
                    // showCopy follows the same per-user setting. Both lines of error text use the
                    // theme's primary text color.
                    GenerateContentScreen(
                        mode,
                        navController,
                        ZGenAIScreenConfig(
                            showHeader = true,
                            showGenerationContext = true,
                            showCopy = permissionToSelectText,
                            animateResponse = true,
                            showBoxFooter = true,
                            loadingString = getString(GenAiR.string.generative_ai_loading_placeholder),
                            errorStateIcon = R.drawable.ic_error_occurred_new,
                            errorPrimaryTextColor = themeColors().primaryTextColor,
                            errorSecondaryTextColor = themeColors().primaryTextColor
                        ),
                        permissionToSelectText
                    )
                }
            }
        }
    }

    @Composable
    private fun GenerateContentPromptComposable(navController: NavHostController) {
        // The draft is kept locally and survives rotation through rememberSaveable. It is seeded
        // from the view model and copied back only in onGenerate.
        val inputText = rememberSaveable { mutableStateOf(viewModel.inputText.value) }
        // True only when the device is not a tablet and is in landscape. In that case the generate
        // action is placed in the top bar instead of a bottom button.
        val isLargeScreen =
            !AppConstants.isTablet && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // The prompt must have 1 to 5000 characters. An empty draft, or one of 5001 characters,
        // disables both generate controls.
        val isGenerateEnabled = inputText.value.length > 0 && inputText.value.length <= 5000
        // The inverse of the per-user text-selection setting, passed to the editor as
        // disableToolbar.
        val editing = !ViewUtils.getUserBooleanOrDefault(
            "permissionToSelectText" + AgentCache.getCurrentUserZuid(),
            true,
        )

        // Shared by the top-bar action and the bottom button. With no network it only shows a
        // message. Otherwise the draft is committed to the view model first, so the request and
        // the result header both use it. The editor is popped before any navigation, and the
        // result screen is pushed only on a first generation. When editing, popping already
        // uncovers the result screen that opened the editor.
        fun onGenerate() {
            if (ViewUtils.isNetworkConnected()) {
                viewModel.inputText.value = inputText.value
                navController.popBackStack()
                ViewUtils.hideKeyboard(this@GenerateContentActivity)
                if (!viewModel.editing.value) {
                    Analytics.log(2082)
                    navController.navigate(GenerateContentScreenArgs)
                } else {
                    Analytics.log(2080)
                }

                // The request starts after navigation, and the result screen shows the shared
                // loading state while it is pending.
                viewModel.loadingState.isDismissable = false
                viewModel.generateContent(filter, viewModel.inputText.value)
            } else {
                ViewUtils.showMessage(
                    this@GenerateContentActivity,
                    getString(R.string.common_no_network_connection)
                )
            }
        }

        // Top-bar title and close behaviour both switch on the editing flag.
        ZPromptEditorScreen(
            value = viewModel.inputText.value,
            topBar = {
                val title =
                    if (viewModel.editing.value) {
                        stringResource(R.string.generative_ai_edit_prompt)
                    } else {
                        stringResource(R.string.generative_ai_generate_content)
                    }
                ZTopAppBar(
                    titleText = title,
                    containerColor = getToolbarColor(),
                    iconRes = R.drawable.ic_close_black,
                    navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
                    onNavigationIconClicked = {
                        if (viewModel.editing.value) {
                            // While editing, the close icon returns to the result screen. On a
                            // first prompt it closes the whole activity.
                            navController.popBackStack()
                        } else {
                            finish()
                        }
                    },
                    actions =
                        if (isLargeScreen) {
                            listOf(
                                ToolbarMenuItem(
                                    R.drawable.ic_done,
                                    stringResource(GenAiR.string.generate),
                                    ::onGenerate,
                                    isGenerateEnabled
                                )
                            )
                        } else {
                            emptyList()
                        }
                )
            },
            placeHolder = { },
            bottomBar = {
                // On large screens the generate action sits in the top bar instead
                if (!isLargeScreen) {
                    ZCustomButton(
                        modifier = Modifier
                            .background(themeColors().surfaceColor())
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .fillMaxWidth()
                            .height(48.dp),
                        onClick = ::onGenerate,
                        enabled = isGenerateEnabled,
                        content = { Text(stringResource(GenAiR.string.generate)) }
                    )
                }
            },
            disableToolbar = editing,
            onValueChange = {
                inputText.value = it
            }
        )
    }

    @Composable
    private fun GenerateContentScreen(
        mode: String?,
        navController: NavHostController,
        zGenAIScreenConfig: ZGenAIScreenConfig,
        permissionToSelectText: Boolean,
    ) {
        // The error heading and message are written into the shared loading state on each
        // composition, so the overlay text follows the current errorMessage.
        val errorText = AttachmentUtils.getErrorMessage(viewModel.errorMessage.value)
        viewModel.loadingState.errorHeading =
            getString(R.string.generative_ai_generate_content_failed)
        viewModel.loadingState.errorMessage = errorText

        // The header, sources and footer all read view model settings, so a new response
        // recomposes them together.
        AssistanceBaseScreen(
            topBar = { GenerateContentToolbar(mode) },
            header = {
                val agentName = AgentCache.getFullNameById(filter.recordId)
                ZPromptHeader(
                    icon = {
                        SubcomposeAsyncImage(
                            model = AgentCache.getPhotoUrl(filter.recordId.toString()),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp).clip(CircleShape),
                            loading = {
                                val nameParts = agentName.split(" ")
                                val initials =
                                    if (nameParts.size > 1) {
                                        // A name containing a space uses its first two words, so
                                        // "First Second Third" gives the initials of First and
                                        // Second. A single word is passed alone with null.
                                        getInitials(nameParts[0], nameParts[1])
                                    } else {
                                        // The same avatar is built for the loading and error
                                        // slots, so a missing photo and a slow one look alike.
                                        getInitials(agentName, null)
                                    }
                                InitialsAvatar(Modifier.fillMaxSize(), "0", initials, 45.dp.value.toInt(), 12)
                            },
                            error = {
                                val nameParts = agentName.split(" ")
                                val initials =
                                    if (nameParts.size > 1) {
                                        // Same two-word rule as the loading slot: only the first
                                        // two space-separated parts count.
                                        getInitials(nameParts[0], nameParts[1])
                                    } else {
                                        // A single-word name, or an empty one, gives one part,
                                        // which is passed as the only argument.
                                        getInitials(agentName, null)
                                    }
                                InitialsAvatar(Modifier.fillMaxSize(), "0", initials, 45.dp.value.toInt(), 12)
                            }
                        )
                    },
                    isWritingAssistance = mode == "WRITING_ASSISTANCE",
                    isEditable = mode != "WRITING_ASSISTANCE",
                    prompt = viewModel.inputText.value,
                    editLabel = stringResource(R.string.generative_ai_edit_prompt),
                    onEditClick = {
                        Analytics.log(2081)
                        viewModel.editing.value = true
                        navController.navigate(GenerateContentPromptScreenArgs)
                    }
                )
            },
            bottomBar = { GenerateContentActionBar(permissionToSelectText) },
            footer = {
                val source = viewModel.settings.value.source
                if (!source.isNullOrEmpty()) {
                    // CLOSED_DOMAIN labels the reply as generated from the knowledge base, and any
                    // other non-empty source gets the open-domain label. A null or empty source
                    // hides the row.
                    val label =
                        if (source == "CLOSED_DOMAIN") {
                            getString(GenAiR.string.generative_ai_generated_using_kb)
                        } else {
                            getString(GenAiR.string.generative_ai_generated_using_open_domain)
                        }
                    ResponseContextRow(label)
                }
            },
            sources = {
                val sourceCount = viewModel.settings.value.relatedDocs.size
                val sourcesTitle =
                    if (sourceCount == 1) {
                        // Exactly one source uses the singular title. Zero or several use the
                        // plural string filled with the count, so three sources give the plural
                        // text with "3".
                        getString(GenAiR.string.generative_ai_source_singular)
                    } else {
                        getString(GenAiR.string.generative_ai_source_plural, sourceCount.toString())
                    }
                relatedDocsExpandableCard(
                    sources = viewModel.settings.value.relatedDocs,
                    onSourceClick = { source ->
                        if (source.type == "WEBSITE") {
                            // WEBSITE sources open in an external viewer. Any other type goes
                            // through the in-app link router with the record id.
                            openInBrowser(source.url)
                        } else {
                            openSourceUrl(source.url)
                        }
                    },
                    title = sourcesTitle
                )
            },
            config = zGenAIScreenConfig,
            loadingState = viewModel.loadingState,
            onErrorDismiss = { hideError() },
            content = viewModel.settings.value.text,
            retryButton = {
                if (AttachmentUtils.isRetryableError(viewModel.errorMessage.value)) {
                    // The button is shown only when AttachmentUtils classes the current error as
                    // retryable. It resends the prompt stored in the view model.
                    regenerateButton {
                        Analytics.log(2065)
                        viewModel.loadingState.isRetryable = false
                        viewModel.loadingState.isDismissable = false
                        viewModel.generateContent(filter, viewModel.inputText.value)
                    }
                }
            },
            snackbarHostState = snackbarHostState
        )
        // accepted drives the sheet: showCustomizeDialog sets it and dismissing the sheet clears
        // it, so the sheet is composed only while the flag holds.
        if (viewModel.accepted.value) {
            // Reply languages from the last AI response become options labelled by display name
            // and tagged by code. With no response, the list is empty.
            val customizationOptions =
                viewModel.aiResponse.value?.replyLanguages
                    ?.map { CustomizationValueModel(displayLabel = it.displayName, tag = it.code) }
                    ?: emptyList()

            // Tone, length and language choices come from the last AI response, and the
            // preselected values from the view model. A choice arrives in onCustomizeSubmit as a
            // key-to-value map.
            ZCustomizationBottomSheet(
                customizableOptionModels =
                    buildToneLengthOptionModels(
                        selectedTone = viewModel.tone.value,
                        selectedLength = viewModel.length.value,
                        supportedTones = viewModel.aiResponse.value?.supportedReplyTone ?: emptyList(),
                        supportedLengths = viewModel.aiResponse.value?.supportedReplyGenerationStyle ?: emptyList(),
                        selectedLanguage = viewModel.settings.value.language,
                        supportedLanguages = customizationOptions
                    ),
                listHeading = getString(GenAiR.string.generative_ai_customize),
                onDismissRequest = { hideCustomizeDialog() },
                onSelected = { values -> onCustomizeSubmit(values) }
            )
        }
    }

    /**
     * Regenerate action: it resets the retryable and dismissable flags as the retry button does,
     * then resends the stored prompt with the current filter.
     */
    private fun onGenerateClicked() {
        Analytics.log(2086)

        if (ViewUtils.isNetworkConnected()) {
            this@GenerateContentActivity.viewModel.loadingState.isRetryable = false
            this@GenerateContentActivity.viewModel.loadingState.isDismissable = false

            viewModel.generateContent(filter, viewModel.inputText.value)
        } else {
            ViewUtils.showMessage(
                this@GenerateContentActivity,
                getString(R.string.common_no_network_connection)
            )
        }
    }

    /**
     * Only hides the overlay. errorMessage stays in the view model, so the retry check still sees
     * it.
     */
    private fun hideError() {
        viewModel.loadingState.isVisible = false
    }

    private fun showCustomizeDialog() {
        // Opening is driven by state: setting accepted makes GenerateContentScreen compose the
        // sheet on its next recomposition.
        viewModel.accepted.value = true
        Analytics.log(2085)
    }

    private fun hideCustomizeDialog() {
        viewModel.accepted.value = false
    }

    /**
     * Uses the same split as the writing-assistance path in onCreate: language is pulled out and
     * re-added as a TRANSLATE action, while the full selection goes as map.
     */
    private fun onCustomizeSubmit(selected: HashMap<String, String>) {
        Analytics.log(2086)

        if (ViewUtils.isNetworkConnected()) {
            this@GenerateContentActivity.viewModel.loadingState.isDismissable = false
            // A copy is edited so the caller's map, sent below as map, keeps its language entry.
            val qMap = HashMap(selected)
            qMap.remove("language")
            val customization = AttachmentUtils.buildJsonArrayFromMap(qMap)
            val languageKey = selected["language"]
            if (languageKey != null) {
                val transItem = JSONObject()
                transItem.put("type", "TRANSLATE")
                transItem.put("language", languageKey)
                customization.put(transItem)
            }
            viewModel.translate(
                filter = filter,
                actions = customization,
                map = selected
            )
        } else {
            ViewUtils.showMessage(
                this@GenerateContentActivity,
                getString(R.string.common_no_network_connection)
            )
        }
    }

    @Composable
    private fun GenerateContentToolbar(mode: String?) {
        val title =
            if (mode == "WRITING_ASSISTANCE") {
                stringResource(R.string.generative_ai_writing_assistance)
            } else {
                stringResource(R.string.generative_ai_generate_content)
            }

        ZTopAppBar(
            titleText = title,
            containerColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = { finish() }
        )
    }

    @Composable
    private fun GenerateContentActionBar(permissionToSelectText: Boolean) {
        val title =
            stringResource(
                if (intent.getBooleanExtra("is_from_comment", false)) {
                    R.string.paste_to_editor
                } else {
                    R.string.snippet_paste_to_reply_title
                }
            )

        // Each button routes to one private handler: paste, regenerate, customize or copy.
        GenerativeAIActionBar(
            primaryButtonText = title,
            showCopy = permissionToSelectText,
            onPrimaryClick = { useGeneratedContent() },
            onRegenerateClick = { onGenerateClicked() },
            onTuneClick = { showCustomizeDialog() },
            onCopyClick = { copySuggestedReply() },
        )
    }

    /**
     * The base toolbar's navigation closes the screen without setting a result.
     */
    override fun onNavigationClick(v: View) {
        finish()
    }

    // From ticket details the content opens in the composer; otherwise it is returned to the caller.
    private fun useGeneratedContent() {
        // Outside ticket details, the text is returned with RESULT_OK under the key
        // suggested_reply, and the activity closes.
        if (!intent.getBooleanExtra("isFromTD", false)) {
            Analytics.log(2084)
            val extra = Intent()
            extra.putExtra("suggested_reply", viewModel.settings.value.text)
            setResult(RESULT_OK, extra)
            finish()
        } else {
            Analytics.log(2083)
            // Under strict mode the composer is not opened. The message is shown only if no
            // snackbar is already on screen, so repeated taps do not queue copies.
            if (isStrictModeRestricted()) {
                lifecycleScope.launch {
                    if (snackbarHostState.currentSnackbarData == null) {
                        snackbarHostState.showSnackbar(getString(R.string.common_strict_mode_msg))
                    }
                }
            } else {
                // The local val named intent shadows the activity's property, so getIntent() is
                // called explicitly. The launching extras are forwarded under fromTD together with
                // the text, and resultLauncher relays the composer's result.
                val intent =
                    Intent(
                        this@GenerateContentActivity,
                        ComposeActivity::class.java
                    ).apply {
                        putExtra("isFromTicketDetails", true)
                        putExtra("fromTD", getIntent().extras)
                        putExtra("suggested_reply", viewModel.settings.value.text)
                    }
                resultLauncher.launch(intent)
            }
        }
    }

    private fun copySuggestedReply() {
        Analytics.log(2089)
        // Puts the current generated text on the clipboard as plain text labelled replyAssistance,
        // then confirms with a toast.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("replyAssistance", viewModel.settings.value.text)
        clipboard.setPrimaryClip(clip)
        AppHelper.showToast(
            this@GenerateContentActivity,
            getString(R.string.conversation_menu_copied_to_clipboard_toast)
        )
    }

    private fun openSourceUrl(url: String) {
        // The router receives the URL, the record id and this activity, plus a callback that logs
        // an analytics event.
        DeepLinkRouter.openLink(url, filter.recordId, this@GenerateContentActivity) {
            Analytics.log(2096)
        }
    }

    /**
     * Delegates the check to DeepLinkRouter using the intent that launched this activity.
     */
    private fun isStrictModeRestricted(): Boolean = DeepLinkRouter.isStrictModeRestricted(intent)

    private fun openInBrowser(url: String) {
        // Any exception from starting the viewer, such as no activity that handles the URL, is
        // logged, and the tap has no other effect.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ViewUtils.logError(e)
        }
    }
}
