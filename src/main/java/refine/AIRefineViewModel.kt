/*
 * Holds Compose state for an AI rewrite screen and runs each rewrite as one coroutine in
 * viewModelScope. refine, translateTo and applySelectedValues all lead into generate, which
 * cancels the previous job, so only the latest request can change state. While supportedOptions is
 * still null, generate first fetches the tones, lengths and languages, which fill supportedOptions
 * and the searchable languages list that the lookup and search methods read. Until refine has
 * stored a message, translateTo and applySelectedValues rewrite an empty string.
 */
package refine

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.im.ImManager
import app.im.model.AIResponse
import app.im.model.SupportedAIFeatureModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The refine screen's state: the message to refine, the refined text the session's AI rewrite
 * answers with, the tone, length and language chosen for it, and the language list's search.
 */
class AIRefineViewModel : ViewModel() {

    /**
     * language is null until a rewrite answers or a language is chosen, and the next refine reuses
     * it as its target language.
     */
    data class RefinedReply(val content: String = "", val language: String? = null)
    /**
     * name is the language's own display name for code, e.g. "de" gives "Deutsch".
     */
    data class Language(val name: String, val code: String)
    data class SupportedOptions(val tones: List<String>, val lengths: List<String>, val languages: List<Language>)

    /**
     * Unless the job is cancelled, generate sets isGenerating for its whole run, clears
     * isCompleted and hasError at the start and sets exactly one of them at the end.
     */
    val isGenerating = mutableStateOf(false)
    val hasError = mutableStateOf(false)
    val isCompleted = mutableStateOf(false)
    val errorMessage = mutableStateOf<String?>(null)
    val showCustomizeSheet = mutableStateOf(false)
    val refinedReply = mutableStateOf(RefinedReply())
    val selectedTone = mutableStateOf<String?>(null)
    val selectedLength = mutableStateOf<String?>(null)
    val languages = mutableStateOf<List<String>>(emptyList())
    val searchQuery = mutableStateOf("")
    val isSearchActive = mutableStateOf(false)

    /** The tones, lengths and languages the AI offers, once asked (with the first refine). */
    var supportedOptions: SupportedOptions? = null
        private set

    /**
     * Translations and customisations resubmit this text, not the refined reply.
     */
    private var original = ""
    private var generateJob: Job? = null

    /** Refines content with the chosen tone and length. */
    fun refine(content: String) {
        original = content
        // Passing the last reply's language means a refine after a translation stays in that
        // language.
        generate(refinedReply.value.language)
    }

    /** The refined text again, translated into the language with this code. */
    fun translateTo(code: String) = generate(code)

    /** The customisation sheet's choices (TONE, LENGTH, LANGUAGE): the message is refined again with them. */
    fun applySelectedValues(values: HashMap<String, String>) {
        values["TONE"]?.let { selectedTone.value = it }
        values["LENGTH"]?.let { selectedLength.value = it }
        showCustomizeSheet.value = false
        // Without a LANGUAGE choice the current reply's language is kept, and a missing TONE or
        // LENGTH keeps its earlier value.
        generate(values["LANGUAGE"] ?: refinedReply.value.language)
    }

    private fun generate(language: String?) {
        isGenerating.value = true
        isCompleted.value = false
        hasError.value = false
        // Cancelling first stops a slower earlier request from overwriting a newer result.
        generateJob?.cancel()
        generateJob = viewModelScope.launch {
            val result = runCatching {
                // The !! and the casts throw inside runCatching, so a missing API or an answer
                // that is not an AIResponse ends in the error state instead of a crash.
                val api = ImManager.getInstance().imClientInterface.aiRewriteApi!!
                if (supportedOptions == null) {
                    ((api.rewriteText(ImManager.getInstance().serviceOrgId) as Result<*>).getOrNull() as? SupportedAIFeatureModel)
                        ?.let { setSupportedOptions(it) }
                }
                val options = HashMap<String, String?>()
                selectedTone.value?.let { options["TONE"] = it }
                selectedLength.value?.let { options["LENGTH"] = it }
                language?.let { options["LANGUAGE"] = it }
                (api.submitRewrite(original, language, options, "IM", "IM_CHAT") as Result<*>).getOrThrow() as AIResponse
            }
            // If this job was cancelled while the calls ran, this throws CancellationException and
            // leaves the state to the newer job.
            ensureActive()
            result.onSuccess {
                // An empty language in the answer falls back to the requested one, e.g. "" with
                // request "fr" stores "fr".
                refinedReply.value = RefinedReply(it.text, it.language.ifEmpty { language })
                isCompleted.value = true
            }.onFailure {
                errorMessage.value = it.message
                hasError.value = true
            }
            isGenerating.value = false
        }
    }

    private fun setSupportedOptions(features: SupportedAIFeatureModel) {
        val languageList = features.replyLanguages.map { it.toString() }
            .map { Language(Locale.forLanguageTag(it).getDisplayName(Locale.forLanguageTag(it)), it) }
        supportedOptions = SupportedOptions(features.supportedReplyTone.map { it.toString() },
            features.supportedReplyGenerationStyle.map { it.toString() }, languageList)
        languages.value = languageList.map { it.name }
    }

    fun getLanguageName(code: String?): String = supportedOptions?.languages?.firstOrNull { it.code == code }?.name.orEmpty()

    /**
     * An unknown name comes back unchanged, whereas getLanguageName gives empty text for an
     * unknown code.
     */
    fun getLanguageCode(name: String): String = supportedOptions?.languages?.firstOrNull { it.name == name }?.code ?: name

    fun setSearchQuery(query: String) {
        searchQuery.value = query
    }

    fun setSearchActive(active: Boolean) {
        isSearchActive.value = active
    }

    /** The languages whose name holds query (all of them for none). */
    fun searchLanguages(query: String?) {
        val all = supportedOptions?.languages.orEmpty().map { it.name }
        // Matching ignores case, e.g. "deu" finds "Deutsch", and before the options arrive the
        // result stays empty.
        languages.value = if (query.isNullOrEmpty()) all else all.filter { it.contains(query, ignoreCase = true) }
    }

    fun clearSearch() {
        searchQuery.value = ""
        isSearchActive.value = false
        // A null query restores the full language list.
        searchLanguages(null)
    }
}
