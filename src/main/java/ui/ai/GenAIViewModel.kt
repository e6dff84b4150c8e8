/*
 * Holds Compose state for an AI rewrite and translation flow, and sends requests through the API
 * taken from the chat configuration's extra. refine loads the supported features into result and
 * then sends the content. runActions and translateTo resubmit the current output text with new
 * actions. Each request runs on the IO dispatcher inside viewModelScope, and isLoading stays
 * raised while it runs.
 */
package ui.ai

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ui.AiRewriteApi
import app.im.ChatConfigListener
import app.im.model.AIResponse
import app.im.model.SupportedAIFeatureModel
import display.config.ElementConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GenAIViewModel : ViewModel() {
    /**
     * Starts with empty text and language. The language goes with every request, and the text is
     * what runActions resubmits.
     */
    val output = mutableStateOf(AIResponse(text = "", language = ""))
    private val scope = Dispatchers.IO
    /**
     * Resolved once when the view model is created. chatApi reads its extra on each access, so a
     * null extra turns every request into a no-op.
     */
    private val chatRepository: ElementConfig = ChatConfigListener.instance.getImClientInterface()
    val errorMessage = mutableStateOf("")
    val suggestions = mutableStateOf(listOf<String?>())
    val isLoading = mutableStateOf(false)
    val hasResult = mutableStateOf(false)
    val hasError = mutableStateOf(false)
    val tone = mutableStateOf<String?>(null)
    val length = mutableStateOf<String?>(null)
    val isBusy = mutableStateOf(false)
    val chatApi: AiRewriteApi?
        get() = chatRepository.getExtra()

    fun runActions(actions: Map<String, String?>) {
        isLoading.value = true
        // If chatApi is null, sendRequest does nothing and loading is simply cleared again.
        viewModelScope.launch(scope) {
            sendRequest(output.value.text, actions)
            isLoading.value = false
        }
    }

    fun translateTo(lang: String) {
        runActions(mapOf("TRANSLATE" to lang))
    }

    // Sends the content with the given actions and merges the response into output
    suspend fun sendRequest(
        content: String,
        actions: Map<String, String?>,
    ) {
        chatApi?.apply {
            val requestResult = this.submitRewrite(ChatConfigListener.instance.getServiceOrgId(), content, actions, "chat", output.value.language)
            if (requestResult.isSuccess) {
                val response = requestResult.getOrThrow()
                hasResult.value = true
                // A blank current text takes the whole response. Otherwise only text and language
                // are replaced, and any other fields of the current output are kept.
                if (output.value.text.isBlank()) output.value = response else output.value = output.value.copy(text = response.text, language = response.language)
                // Only actions that contain the key change tone or length, and a key mapped to
                // null sets it to null. For example, {TRANSLATE=fr} leaves both unchanged.
                tone.value = actions.getOrDefault("TONE", tone.value)
                length.value = actions.getOrDefault("LENGTH", length.value)
            }
            requestResult.exceptionOrNull()?.let {
                hasError.value = true
                errorMessage.value = it.message?:""
            }
        }
    }

    var result: SupportedAIFeatureModel? = null

    /**
     * Maps a language name to its display name. Returns empty when result is not loaded or nothing
     * matches.
     */
    fun getTextByKey(key: String): String {
        return this.result?.replyLanguages?.find { it.name == key }?.displayName ?: ""
    }

    fun getKeyByText(key: String): String {
        return this.result?.replyLanguages?.find { it.displayName == key }?.name ?: ""
    }

    var isFinished = false
    fun refine(content: String) {
        chatApi?.apply {
            isLoading.value = true
            viewModelScope.launch(scope) {
                // The request is sent even when loading the supported features fails
                this@GenAIViewModel.result = this@apply.rewriteText(ChatConfigListener.instance.getServiceOrgId()).getOrNull()
                // Suggestions start as every display name, or as an empty list when the features
                // failed to load.
                suggestions.value = this@GenAIViewModel.result?.replyLanguages?.map { it.displayName } ?: listOf()
                val actions = mutableMapOf<String, String?>()
                fillOptions(actions)
                sendRequest(content, actions)
                isLoading.value = false
            }
        }
    }

    fun reset() {
        inputText = ""
        isFinished = false
        // Restores the full suggestion list from the last loaded result.
        suggestions.value = this.result?.replyLanguages?.map { it.displayName } ?: listOf()
    }

    var inputText = ""
    /**
     * A null query leaves the current suggestions unchanged.
     */
    fun filterSuggestions(s: String?) {
        s ?: return
        // The match ignores case, and the contains check already covers startsWith. For example,
        // "ish" matches "English".
        suggestions.value = this@GenAIViewModel.result?.replyLanguages?.filter {
            it.displayName.lowercase().startsWith(s.lowercase()) || it.displayName.lowercase().contains(s.lowercase())
        }?.map { it.displayName } ?: listOf()
    }
}
