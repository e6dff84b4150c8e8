/*
 * Holds Compose state for AI content features and fills it from three use cases run through the
 * injected executor on the IO dispatcher. generateContent replaces settings with generated
 * content, translate sends the current text and language through the actions use case and writes
 * the result back, and loadSupportedFeatures stores the feature model and derives language
 * suggestions from it. The two content calls share loadingState: each shows it on start, marks it
 * dismissable on success, or hides it, marks it retryable and sets errorMessage on failure.
 */
package ai.summary

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import ai.model.AiResponse
import ai.model.SupportedAiFeatureModel
import ai.result.ModuleFilter
import ai.result.Result2
import ai.state.ErrorDialogState
import ai.usecase.GenerateContentUseCase
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import app.viewmodel.BaseViewModel
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import usecase.UseCaseExecutor

class GenerativeAiViewModel(
    private val useCaseHandler: UseCaseExecutor,
    private val getSupportedAIFeaturesUseCase: SupportedAIFeaturesUseCase,
    private val getAIGeneratedContentUseCase: GenerateContentUseCase,
    private val translateUseCase: SaveAiActionsUseCase
) :
    BaseViewModel() {

    var inputText = mutableStateOf("")
        private set
    val loadingState = ErrorDialogState()

    val aiResponse = mutableStateOf<SupportedAiFeatureModel?>(null)
    private var draftText = mutableStateOf("")
    var errorMessage = mutableStateOf<String?>(null)
        private set

    val suggestions = mutableStateOf<List<String>>(emptyList())
    /**
     * Current text and language, starting as two empty strings; it is also the default source for
     * translate's content and language.
     */
    val settings = mutableStateOf(AiResponse("", ""))
    var tone = mutableStateOf<String?>(null)
        private set
    var length = mutableStateOf<String?>(null)
        private set
    var accepted = mutableStateOf(false)
        private set
    var dismissed = mutableStateOf(false)
        private set
    val editing = mutableStateOf(false)

    val aiResponseValue: SupportedAiFeatureModel?
        get() = aiResponse.value

    fun setAiResponse(response: SupportedAiFeatureModel?) {
        aiResponse.value = response
    }



    /**
     * The content and language defaults are read from settings at call time, so a call with only
     * filter and actions reworks whatever text is currently held.
     */
    fun translate(
        filter: ModuleFilter,
        content: String = settings.value.text,
        actions: JSONArray,
        language: String? = settings.value.language,
        extra: String? = null,
        map: HashMap<String, String>? = null
    ) {

        val param =
            SaveAiActionsUseCase.SaveAiActionsRequest(filter, content, actions, language, extra)
        loadingState.visible = true
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                useCaseHandler.execute(translateUseCase, param)) {
                is Result2.Success -> {
                    loadingState.dismissable = true
                    // Tone and length change only when a map is given; a map missing the TONE or
                    // LENGTH key sets that value to null.
                    if (map != null) {
                        tone.value = map["TONE"]
                        length.value = map["LENGTH"]
                    }
                    // copy keeps every other AiResponse field and replaces only text and language.
                    settings.value = settings.value.copy(
                        text = result.data.aiResponse.text,
                        language = result.data.aiResponse.language
                    )
                }

                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    fun generateContent(
        filter: ModuleFilter,
        query: String,
        contentType: String? = null,
        format: String = "email"
    ) {
        // The request carries the query, a null third value, the fixed string SYSTEM and the
        // optional contentType.
        val param = GenerateContentUseCase.GenerateContentRequest(
            filter,
            query, null, "SYSTEM", contentType
        )
        loadingState.visible = true
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                useCaseHandler.execute(getAIGeneratedContentUseCase, param)) {
                is Result2.Success -> {
                    loadingState.dismissable = true
                    // Unlike translate, the whole AiResponse is replaced by the generated one.
                    settings.value = result.data.generatedContent
                }

                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    fun loadSupportedFeatures(
        filter: ModuleFilter
    ) {
        // Only the record id is kept from the given filter; the other two ids are set to zero and
        // the module is forced to TICKETS.
        val mfilter = ModuleFilter(filter.recordId, 0L, 0L, module = Module.TICKETS)
        val param = SupportedAIFeaturesUseCase.SupportedAIFeaturesParams(mfilter, false)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result =
                useCaseHandler.execute(getSupportedAIFeaturesUseCase, param)) {
                is Result2.Success -> {
                    setAiResponse(result.data.supportedAIFeatures)
                    // Each supported reply language contributes its display name in order; a
                    // missing model or language list gives an empty list.
                    suggestions.value = aiResponseValue?.replyLanguages?.map { it.displayName }?: emptyList()
                }

                is Result2.Failure -> {
                }
            }
        }

    }
}
