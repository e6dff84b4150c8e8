/*
 * Passes selection requests and their results between screens by request key. Each key can hold a
 * SelectionConfig, an optional ItemListPresenter source, optional SelectionLimits, an optional
 * title and a StateFlow of SelectionResult. A caller registers the setup with setResultConfig, the
 * picker reads it back and finishes with selectItems or cancelSelection, and the caller collects
 * observe for that key. Result flows outlive clearResults, which only nulls their value.
 */
package picklist.viewmodel

import androidx.lifecycle.ViewModel
import app.model.ListItem
import app.model.SelectionConfig
import app.model.SelectionLimits
import app.model.SelectionResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ui.listing.ItemListPresenter

class SetSelectionViewModel : ViewModel() {
    private val flows = mutableMapOf<String, MutableStateFlow<SelectionResult?>>()
    private val configs = mutableMapOf<String, SelectionConfig>()
    private val sources = mutableMapOf<String, ItemListPresenter>()
    private val limitsByKey = mutableMapOf<String, SelectionLimits>()
    private val titles = mutableMapOf<String, String>()

    private fun flowFor(requestKey: String): MutableStateFlow<SelectionResult?> =
        flows.getOrPut(requestKey) { MutableStateFlow(null) }

    /**
     * The config is always replaced, while a null source or null limits removes any earlier entry
     * for the key instead of keeping it.
     */
    fun setResultConfig(
        requestKey: String,
        config: SelectionConfig,
        source: ItemListPresenter?,
        limits: SelectionLimits?
    ) {
        configs[requestKey] = config
        if (source != null) sources[requestKey] = source else sources.remove(requestKey)
        if (limits != null) limitsByKey[requestKey] = limits else limitsByKey.remove(requestKey)
    }

    fun setSource(requestKey: String, source: ItemListPresenter?) {
        if (source != null) sources[requestKey] = source else sources.remove(requestKey)
    }

    /**
     * A null title removes the stored one.
     */
    fun setTitle(requestKey: String, title: String?) {
        if (title != null) titles[requestKey] = title else titles.remove(requestKey)
    }

    fun getConfig(requestKey: String): SelectionConfig? = configs[requestKey]

    fun getSource(requestKey: String): ItemListPresenter? = sources[requestKey]

    fun getLimits(requestKey: String): SelectionLimits? = limitsByKey[requestKey]

    /**
     * The flow entry stays in the map with a null value, so existing collectors stay subscribed.
     */
    fun clearResults(requestKey: String) {
        configs.remove(requestKey)
        sources.remove(requestKey)
        limitsByKey.remove(requestKey)
        titles.remove(requestKey)
        flows[requestKey]?.value = null
    }

    // ── Result helpers ───────────────────────────────────────────────────────

    fun selectItems(
        requestKey: String,
        selectedItems: Set<ListItem>,
        inputData: String? = null
    ) {
        // The StateFlow keeps this result, so a collector that subscribes later still receives it
        // until resetSelection or clearResults nulls it.
        flowFor(requestKey).value = SelectionResult(
            requestKey = requestKey,
            selectedItems = selectedItems,
            confirmed = true,
            inputData = inputData
        )
    }

    fun resetSelection(requestKey: String) {
        flows[requestKey]?.value = null
    }

    /**
     * A cancel carries an empty item set and confirmed = false, and inputData is passed through
     * just as in selectItems.
     */
    fun cancelSelection(requestKey: String, inputData: String? = null) {
        flowFor(requestKey).value = SelectionResult(
            requestKey = requestKey,
            selectedItems = emptySet(),
            confirmed = false,
            inputData = inputData
        )
    }

    /**
     * Read-only view whose first value is null until a result is set.
     */
    fun observe(requestKey: String): StateFlow<SelectionResult?> =
        flowFor(requestKey).asStateFlow()

    override fun onCleared() {
        super.onCleared()
        flows.clear()
        configs.clear()
        sources.clear()
        limitsByKey.clear()
        titles.clear()
    }
}
