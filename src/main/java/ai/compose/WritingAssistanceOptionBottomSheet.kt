/*
 * A bottom sheet fragment that hosts a Compose customization sheet for writing options.
 * onCreateView reads the ModuleFilter that newInstance stored in the arguments. It builds an
 * AiFeaturesViewModel scoped to this fragment and asks it to load the supported features for that
 * filter. The composition turns viewModel.suggestions into up to three option categories: tone,
 * length and language. A selection is logged and passed to the listener set through setListener,
 * but only when the network is connected.
 */
package ai.compose

import ai.model.DirectedEntry
import ai.GenerativeAIConfiguration
import ai.result.ModuleFilter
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
import androidx.compose.ui.res.stringResource
import ticket.summary.compose.buildLengthOptions
import ticket.summary.compose.buildToneOptions
import usecase.UseCaseExecutor
import analytics.Analytics

class WritingAssistanceOptionBottomSheet : BottomSheetDialogFragment() {

    private lateinit var composeView: ComposeView

    private lateinit var viewModel: AiFeaturesViewModel

    /**
     * Stays null until setListener is called; while it is null, selections are dropped.
     */
    private var listener: MapCallback? = null

    fun setListener(listener: MapCallback) { this.listener = listener }

    private lateinit var filter: ModuleFilter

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
        // The cast needs a ModuleFilter under "filter", which newInstance supplies; missing
        // arguments or a missing key make the cast throw.
        filter = arguments?.get("filter") as ModuleFilter

        // The provider is scoped to this fragment, so the factory is used only when no
        // AiFeaturesViewModel is stored for it yet.
        viewModel = ViewModelProvider(this,
            factory = AiFeaturesViewModelFactory(
                useCaseHandler = UseCaseExecutor.instance,
                supportedAIFeaturesUseCase = AppProviders.UseCaseProvider.provideGetSupportedAIFeatures()
            ))[AiFeaturesViewModel::class.java]

        if (::filter.isInitialized) viewModel.loadSupportedFeatures(filter)

        // The flag is stored per user by appending AgentCache.getCurrentUserZuid() to the key; when
        // absent it counts as true, so selection stays enabled.
        val isSelectTextDisabled = !AppUtils.getUserBooleanOrDefault(
            "permissionToSelectText" + AgentCache.getCurrentUserZuid(),
            true
        )
        val title = getString(R.string.generative_ai_writing_assistance)
        composeView.setContent {
            // Suggestions are read inside the composition; while they are null, the language list
            // is empty and tone and length are built from empty lists.
            val suggestions = viewModel.suggestions
            val toneEntries = suggestions?.supportedReplyTone ?: emptyList()
            val toneOptions = buildToneOptions(toneEntries)
            val lengthEntries = suggestions?.supportedReplyGenerationStyle ?: emptyList()
            val lengthOptions = buildLengthOptions(lengthEntries)
            val languageEntries: List<DirectedEntry>? = suggestions?.replyLanguages
            // Each DirectedEntry becomes a value whose label is its displayName and whose tag is
            // its name.
            val languageOptions = languageEntries?.map { entry ->
                CustomizationValueModel(displayLabel = entry.displayName, tag = entry.name)
            }.orEmpty()

            // A category is added only when its list is non-empty, in the order tone, length,
            // language; none is preselected, and only language gets a search field.
            val categories = buildList {
                if (toneOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(optionIconRes = GenAiR.drawable.ic_mood, optionDisplayLabel = stringResource(GenAiR.string.generative_ai_tone), tag = "TONE", needSearch = false, selectedValue = null, allowedValues = toneOptions))
                }
                if (lengthOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(optionIconRes = GenAiR.drawable.ic_line_height, optionDisplayLabel = stringResource(GenAiR.string.generative_ai_length), tag = "LENGTH", needSearch = false, selectedValue = null, allowedValues = lengthOptions))
                }
                if (languageOptions.isNotEmpty()) {
                    add(CustomizableOptionModel(optionIconRes = GenAiR.drawable.ic_translate, optionDisplayLabel = stringResource(GenAiR.string.translate), tag = "language", needSearch = true, selectedValue = null, allowedValues = languageOptions))
                }
            }
            ZCustomizationBottomSheet(
                customizableOptionModels = categories,
                listHeading = title,
                onDismissRequest = {
                    dismiss()
                },
                onSelected = { selectedMap ->
                    Analytics.logEvent(2099)
                    if (AppUtils.isNetworkConnected()) {
                        listener?.onResult(selectedMap)
                    } else {
                        // When offline, the listener is not called and the selection is dropped
                        // after the message.
                        AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection))
                    }
                }
            )
        }
        return composeView
    }

    companion object {
        /**
         * Creating the fragment through this method is what puts the "filter" argument in place
         * for onCreateView.
         */
        fun newInstance(filter: ModuleFilter): WritingAssistanceOptionBottomSheet {
            return WritingAssistanceOptionBottomSheet().apply {
                arguments = Bundle().apply { putParcelable("filter", filter) }
            }
        }
    }
}
