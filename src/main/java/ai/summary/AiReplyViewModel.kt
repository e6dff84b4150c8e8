/*
 * Drives the AI reply flow: it loads supported features, then a suggested reply, and lets the user
 * regenerate that reply with tone and length actions. loadSupportedFeatures fills suggestions and
 * the language names, then calls loadSuggestedReply. generateReply sends the current reply text
 * through the save-actions use case. Each request runs on the IO dispatcher in viewModelScope and
 * reports through the shared progress state and errorMessage, while replyState holds the latest
 * text and language.
 */
package ai.summary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import ai.model.AiResponse
import ai.model.SupportedAiFeatureModel
import ai.result.ModuleFilter
import ai.result.Result2
import ai.state.ErrorDialogState
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SaveAiActionsUseCase.SaveAiActionsRequest
import ai.usecase.SuggestedReplyUseCase
import ai.usecase.SuggestedReplyUseCase.SuggestedReplyParams
import ai.usecase.SupportedAIFeaturesUseCase
import ai.usecase.SupportedAIFeaturesUseCase.SupportedAIFeaturesParams
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import usecase.UseCaseExecutor
import java.util.HashMap

class AiReplyViewModel(
        private val useCaseHandler: UseCaseExecutor,
        private val supportedAIFeaturesUseCase: SupportedAIFeaturesUseCase,
        private val suggestedReplyUseCase: SuggestedReplyUseCase,
        private val translateUseCase: SaveAiActionsUseCase) : BaseViewModel() {

    /**
     * Shared by all three requests: set visible when one starts, dismissable on success, and
     * hidden and retryable on failure.
     */
    val progress = ErrorDialogState()

    var suggestions by mutableStateOf<SupportedAiFeatureModel?>(null)

    private var draftText = mutableStateOf<String>("")

    var errorMessage = mutableStateOf<String?>(null)

    val replies = mutableStateOf<List<String>>(emptyList())

    /**
     * Starts with empty text and language; its current values are the defaults for generateReply's
     * content and language.
     */
    val replyState: MutableState<AiResponse> = mutableStateOf(AiResponse("", ""))

    var tone = mutableStateOf<String?>(null)

    var length = mutableStateOf<String?>(null)

    var enabledState = mutableStateOf(false)

    /**
     * Default arguments read replyState at call time, so omitting content and language re-sends
     * the reply currently shown.
     */
    fun generateReply(
        filter: ModuleFilter,
        content: String = replyState.value.text,
        actions: JSONArray,
        language: String? = replyState.value.language,
        error: String? = null,
        options: HashMap<String, String>? = null
    ) {
        val params = SaveAiActionsRequest(filter, content, actions, language, error)
        progress.setVisible(true)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(translateUseCase, params)) {
                is Result2.Success -> {
                    progress.setDismissable(true)
                    // tone and length change only when options are given; each takes the value
                    // under the TONE or LENGTH key, and a missing key sets it to null.
                    if (options != null) {
                        tone.value = options["TONE"]
                        length.value = options["LENGTH"]
                    }

                    replyState.value = replyState.value.copy(text = result.data.aiResponse.text, language = result.data.aiResponse.language)
                }
                is Result2.Failure -> {
                    progress.setVisible(false)
                    progress.setRetryable(true)
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    /**
     * Turns each map entry into one object whose type is the key; TONE and LENGTH entries also
     * carry the value under a lowercase key, so TONE mapped to formal gives {type: TONE, tone:
     * formal}, while any other key gives an object with only type. Entries follow the HashMap's
     * iteration order.
     */
    @Throws(JSONException::class)
    fun toJsonArray(map: HashMap<String, String>): JSONArray {
        val array = JSONArray()

        for (hmap in map) {
            val obj = JSONObject()
            obj.put("type", hmap.key)
            if (hmap.key == "TONE") {
                obj.put("TONE".lowercase(), hmap.value)
            } else if (hmap.key == "LENGTH") {
                obj.put("LENGTH".lowercase(), hmap.value)
            }
            array.put(obj)
        }
        return array
    }

    /**
     * format defaults to email and bool is sent as includeHistory; success replaces the whole
     * replyState with the suggested reply.
     */
    fun loadSuggestedReply(filter: ModuleFilter, format: String = "email", bool: Boolean = false) {
        val params = SuggestedReplyParams(filter, format, includeHistory = bool)
        progress.setVisible(true)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(suggestedReplyUseCase, params)) {
                is Result2.Success -> {
                    progress.setDismissable(true)
                    replyState.value = result.data.suggestedReply
                }
                is Result2.Failure -> {
                    progress.setVisible(false)
                    progress.setRetryable(true)
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    fun loadSupportedFeatures(filter: ModuleFilter) {
        // Supported features are always queried for the tickets module
        val params = SupportedAIFeaturesParams(filter = ModuleFilter(filter.orgId, 0L, 0L, Module.TICKETS), forceRefresh = false)
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(supportedAIFeaturesUseCase, params)) {
                is Result2.Success -> {
                    suggestions = result.data.supportedAIFeatures
                    // Keeps only the language names; a null model or language list gives an empty
                    // list.
                    replies.value = suggestions?.replyLanguages?.map { x -> x.name } ?: emptyList()
                    // The suggested reply is requested only after features load, with the caller's
                    // original filter rather than the tickets-only one.
                    loadSuggestedReply(filter)
                }
                is Result2.Failure -> {
                    progress.setVisible(false)
                    progress.setRetryable(true)
                    errorMessage.value = result.error.message
                }
            }
        }
    }
}
