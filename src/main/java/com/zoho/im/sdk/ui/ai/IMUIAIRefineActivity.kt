/*
 * Takes message text from the "refine-content" intent extra, asks AIRefineViewModel to refine it
 * and shows the result in a Compose screen inside a NavHost with a main destination and a language
 * picker. The view model's values (isGenerating, hasError, isCompleted, refinedReply,
 * showCustomizeSheet, selected tone and length) decide what the screen, action bar and customize
 * sheet show. UI callbacks write back to those values or call refine, applySelectedValues or
 * translateTo. Tone and length codes are turned into localized labels through two lookup maps when
 * the sheet's option groups are built. "Use as reply" returns the refined text to the caller.
 */
package com.zoho.im.sdk.ui.ai

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import transitions.NavTransitions
import common.GenerativeAIConfig
import common.GenerativeAIState
import common.IMTheme
import common.topAppBarColors
import components.CustomizeOptionsSheet
import components.GenerativeAIScreen
import components.IMUIButton
import components.IMUITopAppBar
import components.IconOnlyIMUIButton
import components.LanguagePickerScreen
import components.OptionGroupModel
import components.OptionItem
import refine.AIRefineViewModel
import refine.GenAIScreen
import refine.RefineComposables
import refine.TranslationPickerScreen
import app.headers.ChatUtils
import app.im.ImManager
import com.zoho.support.network.NetworkUtil
import com.zoho.generativeai.R as GenR
import com.zoho.im.sdk.R

/**
 * The caller must start it with a "refine-content" string extra. That extra is read at first
 * creation and again on every regenerate tap.
 */
class IMUIAIRefineActivity : AppCompatActivity() {

    // ===== Contents =====
    private val snackbarHostState = SnackbarHostState()
    /**
     * viewModels() scopes the view model to this activity, so its state outlives configuration
     * changes.
     */
    private val viewModel: AIRefineViewModel by viewModels<AIRefineViewModel>()
    /**
     * Keys must match the tone codes in supportedOptions.tones exactly, spelling included. A code
     * with no entry here is shown under its raw code in buildToneOptions.
     */
    private val toneStringIds = mapOf(
        "DIPLOMATIC" to GenR.string.generative_ai_tone_diplomatic,
        "FORMAL" to GenR.string.generative_ai_tone_formal,
        "INFORMAL" to GenR.string.generative_ai_tone_informal,
        "HUMOUROUS" to GenR.string.generative_ai_tone_humorous,
        "ASSERTIVE" to GenR.string.generative_ai_tone_assertive
    )
    /**
     * Same rule as the tone map: lengths not listed here are labelled with their raw code.
     */
    private val lengthStringIds = mapOf(
        "SHORTER" to GenR.string.generative_ai_length_shorter,
        "LONGER" to GenR.string.generative_ai_length_longer
    )

    companion object

    // ===== Composables =====
    @Composable
    private fun ReplyAssistanceActionBar(
        showCopy: Boolean
    ) {
        // Regenerate clears isCompleted and hasError before refining, so the screen leaves its
        // finished or error state while the new request runs. It refines the original extra again,
        // not the current refined text.
        GenerativeAIActionBar(
            primaryButtonText = stringResource(GenR.string.generative_ai_use_as_reply),
            showCopy = showCopy,
            onPrimaryClick = ::useSuggestedReply,
            onRegenerateClick = {
                viewModel.isCompleted.value = false
                viewModel.hasError.value = false
                viewModel.refine(intent.getStringExtra("refine-content")!!)
            },
            onTuneClick = { viewModel.showCustomizeSheet.value = true },
            onCopyClick = ::copySuggestedReply
        )
    }

    /**
     * A divider over one row. The primary button takes the width left after the fixed 48dp icon
     * buttons, with 8dp gaps between them.
     */
    @Composable
    fun GenerativeAIActionBar(
        primaryButtonText: String,
        showCopy: Boolean,
        onPrimaryClick: () -> Unit,
        onRegenerateClick: () -> Unit,
        onTuneClick: () -> Unit,
        onCopyClick: () -> Unit
    ) {

        Column {

            // The divider uses the theme's imTextColorPrimary, resolved from the activity theme at
            // composition.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp),
                color = Color(ChatUtils.resolveThemeAttr(this@IMUIAIRefineActivity, R.attr.imTextColorPrimary))
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                IMUIButton(
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    onClick = onPrimaryClick,
                    content = { Text(primaryButtonText) }
                )

                IconOnlyIMUIButton(
                    modifier = Modifier.size(48.dp),
                    onClick = onRegenerateClick,
                    icon = GenR.drawable.ic_regenerate
                )

                IconOnlyIMUIButton(
                    modifier = Modifier.size(48.dp),
                    onClick = onTuneClick,
                    icon = GenR.drawable.ic_tune
                )

                // When the copy button is left out, the weighted primary button grows into its
                // space.
                if (showCopy) {
                    IconOnlyIMUIButton(
                        modifier = Modifier.size(48.dp),
                        onClick = onCopyClick,
                        icon = GenR.drawable.ic_copy
                    )
                }
            }
        }
    }

    /**
     * Maps each supported code in order, keeping duplicates, to an OptionItem whose value is the
     * raw code. The label is the localized string when the code is in toneStringIds, otherwise the
     * code itself. For example, ["FORMAL", "CASUAL"] gives the formal tone string and "CASUAL". It
     * is composable because stringResource needs a composition.
     */
    @Composable
    fun buildToneOptions(supportedTones: List<String>): List<OptionItem> {
        return supportedTones.map { tone ->
            val resId = toneStringIds[tone]
            OptionItem(label = resId?.let { stringResource(it) } ?: tone, value = tone)
        }
    }

    /**
     * Same mapping as buildToneOptions, using lengthStringIds. For example, "SHORTER" gets its
     * localized label and an unknown code keeps its own text.
     */
    @Composable
    fun buildLengthOptions(supportedLengths: List<String>): List<OptionItem> {
        return supportedLengths.map { length ->
            val resId = lengthStringIds[length]
            OptionItem(label = resId?.let { stringResource(it) } ?: length, value = length)
        }
    }

    /**
     * Builds up to three groups in a fixed order: tone, length, language. A group is left out when
     * its option list is empty. Each group's selected item is the first option whose value equals
     * the given selection, or null when none matches. For example, no tones, lengths ["SHORTER"]
     * and two languages give two groups, LENGTH then LANGUAGE.
     */
    @Composable
    fun buildToneLengthOptionModels(
        selectedToneValue: String?,
        selectedLengthValue: String?,
        supportedTones: List<String>,
        supportedLengths: List<String>,
        selectedLanguage: String? = null,
        languages: List<OptionItem> = emptyList()
    ): List<OptionGroupModel> {
        val tones = buildToneOptions(supportedTones)
        val lengths = buildLengthOptions(supportedLengths)
        val models = mutableListOf<OptionGroupModel>()

        if (tones.isNotEmpty()) {
            models.add(
                OptionGroupModel(
                    iconRes = GenR.drawable.ic_mood,
                    label = stringResource(GenR.string.generative_ai_tone),
                    key = "TONE",
                    searchable = false,
                    selected = tones.find { it.value == selectedToneValue },
                    options = tones
                )
            )
        }

        if (lengths.isNotEmpty()) {
            models.add(
                OptionGroupModel(
                    iconRes = GenR.drawable.ic_line_height,
                    label = stringResource(GenR.string.generative_ai_length),
                    key = "LENGTH",
                    searchable = false,
                    selected = lengths.find { it.value == selectedLengthValue },
                    options = lengths
                )
            )
        }

        val safeLanguages = languages
        // Only the language group is marked searchable; the tone and length groups are not.
        if (safeLanguages.isNotEmpty()) {
            models.add(
                OptionGroupModel(
                    iconRes = GenR.drawable.ic_translate,
                    label = stringResource(GenR.string.translate),
                    key = "LANGUAGE",
                    searchable = true,
                    selected = safeLanguages.find { it.value == selectedLanguage },
                    options = safeLanguages
                )
            )
        }

        return models
    }

    // ===== Utilities =====
    private fun copySuggestedReply() {
        // Puts the current refined text on the clipboard as a plain-text clip labelled
        // "KEY_IM_COPY", replacing whatever clip was there.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("KEY_IM_COPY", viewModel.refinedReply.value.content)
        clipboard.setPrimaryClip(clip)
    }

    // ===== Lifecycle =====
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation, so the screen stays portrait whatever the device orientation.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Applied before setContent, so the theme attributes resolved during composition come from
        // the configured IM theme.
        this.setTheme(ImManager.getInstance().imUiConfiguration.theme)

        setContent {
            IMTheme {
                // Remembered so the same back stack survives recomposition of the content.
                val navController = rememberNavController()
                // Screens are routed by the simple class name of their route objects
                NavHost(
                    navController = navController,
                    startDestination = GenAIScreen.javaClass.simpleName,
                    enterTransition = { EnterTransition.None },
                    exitTransition = { ExitTransition.None }
                ) {
                    // Main destination: the refined reply with the action bar, plus the customize
                    // sheet when it is requested.
                    composable(GenAIScreen.javaClass.simpleName) {
                        // Light mode is simply the negation of ChatUtils.isDarkTheme for this
                        // activity.
                        val lightMode = !ChatUtils.isDarkTheme(this@IMUIAIRefineActivity)
                        val loadingText = getString(R.string.generating_summary)
                        val textColor = Color(ChatUtils.resolveThemeAttr(this@IMUIAIRefineActivity, R.attr.imTextColorPrimary))
                        val iconTint = Color(ChatUtils.resolveThemeAttr(this@IMUIAIRefineActivity, R.attr.imTextColorPrimary))
                        // The edit option is hidden and the action bar shown. The loading text,
                        // error icon, text color and icon tint come from this module's resources
                        // and theme.
                        val config = GenerativeAIConfig(
                            false,
                            true,
                            true,
                            lightMode,
                            showEditOption = false,
                            showActionBar = true,
                            loadingText = loadingText,
                            errorIcon = R.drawable.ic_ai_error,
                            textColor = textColor,
                            iconTint = iconTint
                        )
                        // A snapshot of the view model flags and error message, read each time
                        // this destination composes. The last argument is the fallback failure
                        // text.
                        val state = GenerativeAIState(
                            viewModel.isGenerating.value,
                            viewModel.hasError.value,
                            viewModel.isCompleted.value,
                            viewModel.errorMessage.value,
                            getString(GenR.string.generative_ai_suggest_reply_failed)
                        )
                        // The back arrow calls finish without setResult, so the caller receives
                        // the default RESULT_CANCELED and no text.
                        GenerativeAIScreen(
                            topBar = {
                                IMUITopAppBar(
                                    title = getString(R.string.refine_message),
                                    colors = topAppBarColors(),
                                    navigationIcon = GenR.drawable.ic_nav_back,
                                    navigationContentDescription = "",
                                    onNavigationClick = ::finish
                                )
                            },
                            bottomBar = { ReplyAssistanceActionBar(true) },
                            loadingContent = RefineComposables.loadingContent,
                            errorContent = RefineComposables.errorContent,
                            config = config,
                            state = state,
                            onRetry = {},
                            content = viewModel.refinedReply.value.content,
                            footerContent = RefineComposables.footerContent,
                            snackbarHostState = snackbarHostState
                        )

                        // The sheet is shown only while showCustomizeSheet is true. The tune
                        // button sets it and dismissing clears it.
                        if (viewModel.showCustomizeSheet.value) {
                            // Each language becomes an option labelled with its name and valued
                            // with its code. With no supportedOptions the list is empty and the
                            // language group is omitted.
                            val languages = viewModel.supportedOptions?.languages?.map {
                                OptionItem(label = it.name, value = it.code)
                            } ?: emptyList()
                            // The preselected language is the one reported on the current refined
                            // reply, not a separate user choice.
                            val options = buildToneLengthOptionModels(
                                viewModel.selectedTone.value,
                                viewModel.selectedLength.value,
                                viewModel.supportedOptions?.tones ?: emptyList(),
                                viewModel.supportedOptions?.lengths ?: emptyList(),
                                viewModel.refinedReply.value.language,
                                languages
                            )
                            CustomizeOptionsSheet(
                                options = options,
                                isDarkMode = ChatUtils.isDarkTheme(this@IMUIAIRefineActivity),
                                title = getString(GenR.string.generative_ai_customize),
                                onDismiss = { viewModel.showCustomizeSheet.value = false },
                                onApply = { selectedValues: HashMap<String, String> ->
                                    if (NetworkUtil.isConnected()) {
                                        viewModel.hasError.value = false
                                        viewModel.applySelectedValues(selectedValues)
                                    }
                                }
                            )
                        }
                    }
                    // Picker destination, animated with NavTransitions on enter and on pop exit;
                    // the main destination uses no transitions.
                    composable(
                        TranslationPickerScreen.javaClass.simpleName,
                        enterTransition = NavTransitions.enterTransition,
                        popExitTransition = NavTransitions.popExitTransition
                    ) {
                        // Back clears the search before popping. Selecting an item maps the
                        // displayed name back to a language code, clears the error flag, starts
                        // translation and pops.
                        LanguagePickerScreen(
                            onBackClick = {
                                viewModel.clearSearch()
                                navController.popBackStack()
                            },
                            title = getString(GenR.string.translate),
                            items = viewModel.languages.value,
                            selectedItem = viewModel.getLanguageName(viewModel.refinedReply.value.language),
                            onItemSelected = { item: String ->
                                viewModel.hasError.value = false
                                viewModel.translateTo(viewModel.getLanguageCode(item))
                                navController.popBackStack()
                            },
                            searchQuery = viewModel.searchQuery,
                            isSearchActive = viewModel.isSearchActive,
                            onQueryTextListener = object : SearchView.OnQueryTextListener {
                                // A null query is not stored but is still passed to
                                // searchLanguages. Returning true marks the change as handled.
                                override fun onQueryTextChange(newText: String?): Boolean {
                                    if (newText != null) {
                                        viewModel.setSearchQuery(newText)
                                    }
                                    viewModel.searchLanguages(newText)
                                    return true
                                }

                                // Returning false leaves submit to the SearchView's default
                                // handling.
                                override fun onQueryTextSubmit(query: String?): Boolean {
                                    return false
                                }
                            },
                            onActionExpandListener = object : MenuItem.OnActionExpandListener {
                                // Collapsing clears the search. Returning true allows the action
                                // view to collapse.
                                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                                    viewModel.clearSearch()
                                    return true
                                }

                                // Returning true allows the search view to expand once search is
                                // marked active.
                                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                                    viewModel.setSearchActive(true)
                                    return true
                                }
                            }
                        )
                    }
                }
            }
        }

        // Runs only on first creation. After a configuration change the ViewModel from
        // viewModels() keeps its refined reply and flags, so the content is not refined again.
        if (savedInstanceState == null) {
            // The !! throws if the extra is missing, so callers must always supply it.
            val content = intent.getStringExtra("refine-content")!!
            viewModel.refine(content)
        }
    }

    /**
     * Returns the current refined text under "ai-refined-msg" with RESULT_OK, then closes. The
     * caller reads it from its activity-result callback.
     */
    private fun useSuggestedReply() {
        val returnIntent = Intent()
        returnIntent.putExtra("ai-refined-msg", viewModel.refinedReply.value.content)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
