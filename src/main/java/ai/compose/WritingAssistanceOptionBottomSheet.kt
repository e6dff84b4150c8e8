package ai.compose

import ai.model.DirectedEntry
import ai.GenerativeAIConfiguration
import ai.result.BaseFilter
import ai.summary.AiFeaturesViewModel
import ai.summary.AiFeaturesViewModelFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import app.genai.compose.CustomizableOptionModel
import app.genai.compose.CustomizationValueModel
import app.genai.compose.ZCustomizationBottomSheet
import app.provider.AppProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.R
import com.zoho.support.util.AppUtils
import media.AgentCache
import p2.g_2
import ticket.summary.compose.GenerativeAiComposables
import usecase.UseCaseExecutor
import analytics.Analytics

class WritingAssistanceOptionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var composeView: ComposeView

    private lateinit var viewModel: AiFeaturesViewModel

    private var listener: MapCallback? = null

    /**
     * Kept only in this field, so after the fragment is recreated it is null until set again.
     */
    fun setListener(listener: MapCallback) { this.listener = listener }

    private lateinit var filter: BaseFilter<GenerativeAIConfiguration>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        composeView = ComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        dialog?.window?.setDimAmount(0.2f)
        // Requires arguments built by newInstance; without a "filter" entry this cast of null to a
        // non-null type throws.
        filter = arguments?.get("filter") as BaseFilter<GenerativeAIConfiguration>

        // Scoped to this fragment; the factory only runs when no AiFeaturesViewModel exists for it
        // yet.
        viewModel = ViewModelProvider(this,
            factory = AiFeaturesViewModelFactory(
                useCaseHandler = UseCaseExecutor.getInstance(),
                supportedAIFeaturesUseCase = AppProviders.UseCaseProvider.provideGetSupportedAIFeatures()
            ))[AiFeaturesViewModel::class.java]

        if (::filter.isInitialized) viewModel.loadSupportedFeatures(filter)

        // The flag is stored per user by appending AgentCache.currentUserZuid to the key; when
        // absent it counts as true, so selection stays enabled.
        val isSelectTextDisabled = !AppUtils.getUserBooleanOrDefault(
            "permissionToSelectText" + AgentCache.currentUserZuid,
            true
        )
        val title = getString(R.string.generative_ai_writing_assistance)
        composeView.setContent {
            val suggestions = viewModel.suggestions
            val toneEntries = suggestions?.supportedReplyTone ?: emptyList()
            val toneOptions = GenerativeAiComposables.buildToneOptions(toneEntries)
            val lengthEntries = suggestions?.supportedReplyGenerationStyle ?: emptyList()
            val lengthOptions = GenerativeAiComposables.buildLengthOptions(lengthEntries)
            val languageEntries: List<DirectedEntry>? = suggestions?.replyLanguages
            val languageOptions = languageEntries?.map { entry ->
                CustomizationValueModel(displayLabel = entry.displayName, tag = entry.name)
            }.orEmpty()

            // A category is added only when it has options, so empty or null suggestions give an
            // empty list; order stays tone, length, language.
            val categories = buildList {
                if (toneOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(icon = GenAiR.drawable.ic_mood, title = g_2.c(GenAiR.string.generative_ai_tone), categoryKey = "TONE", isDefault = false, null, embeddedOptions = toneOptions))
                }
                if (lengthOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(icon = GenAiR.drawable.ic_line_height, title = g_2.c(GenAiR.string.generative_ai_length), categoryKey = "LENGTH", isDefault = false, null, embeddedOptions = lengthOptions))
                }
                if (languageOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(icon = GenAiR.drawable.ic_translate, title = g_2.c(GenAiR.string.translate), categoryKey = "language", isDefault = true, null, embeddedOptions = languageOptions))
                }
            }
            ZCustomizationBottomSheet(
                categories = categories,
                isSelectedTextDisabled = isSelectTextDisabled,
                title = title,
                onDismiss = {
                    dismiss()
                },
                onSendClick = { selectedMap ->
                    Analytics.logEvent(2099)
                    if (AppUtils.isNetworkConnected()) {
                        // With no listener set the tap does nothing, and the sheet stays open
                        // either way.
                        listener?.onResult(selectedMap)
                    } else {
                        AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection))
                    }
                }
            )
        }
        return composeView
    }

    companion object {
        fun newInstance(filter: BaseFilter<GenerativeAIConfiguration>): WritingAssistanceOptionBottomSheet {
            return WritingAssistanceOptionBottomSheet().apply {
                // The filter goes in as a Parcelable, and onCreateView reads it back under the
                // same "filter" key.
                arguments = Bundle().apply { putParcelable("filter", filter) }
            }
        }
    }
}
