/*
 * Holds the state for an AI summary screen and runs the requests that fill it. loadSummaryDetails
 * first fetches the supported AI features and stores them in summaryData. It then seeds the
 * category, count and language lists from them and asks for a ticket or thread summary, depending
 * on selectedType. Every request runs on the IO dispatcher through useCaseHandler. On success the
 * result is written to summaryText; on failure loadingState is hidden and marked retryable, and
 * the error text goes into errorMessage. The language helpers all read summaryData, so they return
 * empty results until the features request has succeeded.
 */
package ai.summary

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import ai.model.AiResponse
import ai.model.SupportedAiConversation
import ai.model.SupportedAiFeatureModel
import ai.result.ModuleFilter
import ai.result.Result2
import ai.state.ErrorDialogState
import ai.usecase.SaveAiActionsUseCase
import ai.usecase.SupportedAIFeaturesUseCase
import ai.usecase.ThreadSummaryUseCase
import ai.usecase.TicketSummaryUseCase
import app.viewmodel.BaseViewModel
import com.zoho.support.coroutinebase.domain.model.Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import usecase.UseCaseExecutor

class SummaryViewModel(
    private val useCaseHandler: UseCaseExecutor,
    private val getTicketSummaryUseCase: TicketSummaryUseCase,
    private val getThreadSummaryUseCase: ThreadSummaryUseCase,
    private val translateUseCase: SaveAiActionsUseCase,
    private val getSupportedAIFeaturesUseCase: SupportedAIFeaturesUseCase
) : BaseViewModel() {

    /**
     * Starts visible so the loading dialog shows before the first request; each request sets it
     * visible again, and only the failure branches hide it.
     */
    val loadingState: ErrorDialogState = ErrorDialogState(visible = true)

    /**
     * loadSummaryDetails compares this against "TICKET"; any other value makes it request a thread
     * summary instead.
     */
    var selectedType = "TICKET"

    val categoryNames = mutableStateOf<List<String>>(listOf())

    /**
     * Stored as text; the conversation count is written with toString, so a count of 5 becomes
     * "5".
     */
    val selectedCount = mutableStateOf("")

    /**
     * Replaced by the ticket, thread and translation results; its text and language are also the
     * default input for requestTranslation.
     */
    val summaryText = mutableStateOf(AiResponse(text = "", language = ""))

    /**
     * Null until the supported-features request succeeds; while it is null, the lookups fall back
     * to empty lists or an empty name.
     */
    var summaryData: SupportedAiFeatureModel? = null

    private var pendingPrompt = mutableStateOf("")

    var errorMessage = mutableStateOf<String?>(null)
        private set
    // The conversation categories of the last ticket-summary request
    val requestValues = mutableStateOf<List<String>>(emptyList())

    var searchText: String = ""

    val languageNames = mutableStateOf<List<String>>(listOf())

    var filterActive: Boolean = false

    /**
     * Replaces languageNames with the display names that contain text, both lowercased with the
     * root locale, so "eng" matches "English"; a null text leaves the list as it was.
     */
    fun filterLanguages(text: String?) {
        text?.let {
            languageNames.value = summaryData?.summaryLanguages
                ?.filter { it.displayName.lowercase(Locale.ROOT).startsWith(text.lowercase(Locale.ROOT)) || it.displayName.lowercase(Locale.ROOT).contains(text.lowercase(Locale.ROOT)) }
                ?.map { it.displayName } ?: emptyList()
        }
    }

    /**
     * Clears the search state and lists every supported language again.
     */
    fun resetSearch() {
        searchText = ""
        filterActive = false
        refreshLanguageNames()
    }

    /**
     * Picks the code of the first language whose display name exactly equals selectedValue; with
     * no match, or before features load, it falls back to an empty code.
     */
    fun getSubmitJsonObject(selectedValue: String): JSONObject {
        val languageCode = summaryData
            ?.summaryLanguages
            ?.filter { it.displayName == selectedValue }
            ?.map { it.code }
            ?.getOrNull(0) ?: ""
        return JSONObject().apply {
            put("type", "TRANSLATE")
            put("language", languageCode)
        }
    }

    fun loadSummaryDetails(filter: ModuleFilter) {
        // Supported features are always requested for the tickets module
        val supportedAiFeatureParams =
            SupportedAIFeaturesUseCase.SupportedAIFeaturesParams(ModuleFilter(filter.orgId, 0L, 0L, Module.TICKETS), false)

        // The chained summary request below launches its own coroutine rather than running inside
        // this one.
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(getSupportedAIFeaturesUseCase, supportedAiFeatureParams)) {
                is Result2.Success -> {
                    summaryData = result.data.supportedAIFeatures
                    categoryNames.value = summaryData?.conversationConfig?.toNameList() ?: emptyList()
                    selectedCount.value = summaryData?.maxMultiConversation.toString()

                    // Done before the summary request, so the language list is filled even if that
                    // request fails.
                    refreshLanguageNames()

                    if (selectedType == "TICKET") {
                        requestTicketSummary(filter)
                    } else {
                        requestThreadSummary(filter)
                    }
                }
                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    fun refreshLanguageNames() {
        languageNames.value =
            summaryData?.summaryLanguages?.map { it.displayName } ?: emptyList()
    }

    /**
     * threadId and closedTicket are handed to the use case unchanged.
     */
    fun requestThreadSummary(filter: ModuleFilter, threadId: String? = null, closedTicket: Boolean = false) {
        val threadSummaryParams = ThreadSummaryUseCase.ThreadSummaryParams(filter, threadId, closedTicket)

        loadingState.visible = true

        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(getThreadSummaryUseCase, threadSummaryParams)) {
                is Result2.Success -> {
                    // Success makes the dialog dismissable but leaves it visible.
                    loadingState.dismissable = true
                    summaryText.value = result.data.threadSummary
                }
                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    /**
     * The defaults read summaryData at call time; called before features load, they send an empty
     * category list and a count of 0.
     */
    fun requestTicketSummary(
        filter: ModuleFilter,
        include: List<String> = summaryData?.conversationConfig?.toNameList() ?: emptyList(),
        count: Int = summaryData?.maxMultiConversation ?: 0,
        downloadId: String? = null,
        closedTicket: Boolean = false
    ) {
        // Recorded before the request runs, so it keeps the requested categories even when the
        // request fails.
        requestValues.value = include
        val ticketSummaryParams =
            TicketSummaryUseCase.TicketSummaryParams(filter, count, include, downloadId, closedTicket)

        loadingState.visible = true
        // Resets the retry flag left by an earlier failure; the failure branch sets it again.
        loadingState.retryable = false

        viewModelScope.launch(Dispatchers.IO) {
            // Overwrites the lists seeded from summaryData with the values actually requested.
            categoryNames.value = include
            selectedCount.value = count.toString()

            when (val result = useCaseHandler.execute(getTicketSummaryUseCase, ticketSummaryParams)) {
                is Result2.Success -> {
                    loadingState.dismissable = true
                    summaryText.value = result.data.ticketSummary
                }
                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    /**
     * By default translates the current summary text from its recorded language; actions is
     * forwarded as given, and the response replaces summaryText.
     */
    fun requestTranslation(filter: ModuleFilter, content: String = summaryText.value.text, actions: JSONArray, language: String? = summaryText.value.language, closedTicket: String? = null) {

        val translateActionParams =
            SaveAiActionsUseCase.SaveAiActionsRequest(filter, content, actions, language, closedTicket)

        loadingState.visible = true

        viewModelScope.launch(Dispatchers.IO) {
            when (val result = useCaseHandler.execute(translateUseCase, translateActionParams)) {
                is Result2.Success -> {
                    loadingState.dismissable = true
                    summaryText.value = result.data.aiResponse
                }
                is Result2.Failure -> {
                    loadingState.visible = false
                    loadingState.retryable = true
                    errorMessage.value = result.error.message
                }
            }
        }
    }

    /**
     * The reverse of the lookup in getSubmitJsonObject: it returns the display name of the first
     * language whose code equals key.
     */
    fun lookupName(key: String): String {
        return summaryData
            ?.summaryLanguages
            ?.filter { it.code == key }
            ?.map { it.displayName }
            ?.getOrNull(0) ?: ""
    }

    /**
     * Reduces conversation configs to their names for the category lists and the default include.
     */
    private fun List<SupportedAiConversation>.toNameList(): List<String> {
        return this.map { it.name }
    }
}
