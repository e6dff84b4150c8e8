/*
 * Keeps nested picklist state in maps keyed by a request key string: a config, primary, secondary
 * and selected SelectionTree values, two item lists, and one StateFlow of NestedPicklistResult per
 * key. A caller stores the config and data under a key and the picker reads them back. The picker
 * then publishes a confirmed result through selectValue or a cancel through cancelSelection, and
 * the caller receives it by collecting observe for the same key. resetSelection and clearResults
 * set the result to null so a later collector does not get it again, and onCleared empties every
 * map.
 */
package picklist.viewmodel

import androidx.lifecycle.ViewModel
import app.model.ListItem
import app.model.NestedPicklistConfig
import app.model.NestedPicklistResult
import com.zoho.support.util.SelectionTree
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelectionResultViewModel : ViewModel() {
    /**
     * One flow per key, created on first use; clearResults and resetSelection keep the instance
     * and only null its value, so a collector already holding it keeps receiving later results.
     */
    private val flows = mutableMapOf<String, MutableStateFlow<NestedPicklistResult?>>()
    private val configs = mutableMapOf<String, NestedPicklistConfig>()
    private val primaryValues     = mutableMapOf<String, SelectionTree?>()
    private val secondaryValues   = mutableMapOf<String, SelectionTree?>()
    private val selectedValues    = mutableMapOf<String, SelectionTree?>()
    private val valueLists        = mutableMapOf<String, List<ListItem>>()
    private val valueListsByKey   = mutableMapOf<String, List<ListItem>>()

    /**
     * Because of getOrPut, calling observe before any result exists creates the flow with null,
     * and a later selectValue writes to the same instance the observer holds.
     */
    private fun flowFor(requestKey: String): MutableStateFlow<NestedPicklistResult?> =
        flows.getOrPut(requestKey) { MutableStateFlow(null) }

    // ── Config ───────────────────────────────────────────────────────────────
    fun setConfig(requestKey: String, config: NestedPicklistConfig) {
        configs[requestKey] = config
    }

    fun getConfig(requestKey: String): NestedPicklistConfig? =
        configs[requestKey]

    fun setPrimary(requestKey: String, value: SelectionTree?) {
        primaryValues[requestKey] = value
    }

    fun setSecondary(requestKey: String, value: SelectionTree?) {
        secondaryValues[requestKey] = value
    }

    fun getPrimary(requestKey: String): SelectionTree? = primaryValues[requestKey]
    fun getSecondary(requestKey: String): SelectionTree? = secondaryValues[requestKey]

    /**
     * Removes every stored entry for the key except the flow itself, whose value is nulled so the
     * subscription stays open.
     */
    fun clearResults(requestKey: String) {
        configs.remove(requestKey)
        primaryValues.remove(requestKey)
        secondaryValues.remove(requestKey)
        selectedValues.remove(requestKey)
        valueLists.remove(requestKey)
        valueListsByKey.remove(requestKey)
        flows[requestKey]?.value = null
    }

    /**
     * Reads the list written by setValues, not the tree from setSelectedValue; an unknown key
     * yields an empty list.
     */
    fun getSelectedValues(requestKey: String): List<ListItem> {
        return valueListsByKey.getOrElse(requestKey) { emptyList() }
    }

    fun setSelectedValue(requestKey: String, value: SelectionTree?) {
        selectedValues[requestKey] = value
    }

    fun getSelectedValue(requestKey: String): SelectionTree? =
        selectedValues[requestKey]

    /**
     * Reads the list written by setItems; an unknown key yields an empty list.
     */
    fun getItems(requestKey: String): List<ListItem> {
        return valueLists.getOrElse(requestKey) { emptyList() }
    }

    fun setValues(requestKey: String, values: List<ListItem>) {
        valueListsByKey[requestKey] = values
    }

    fun setItems(requestKey: String, values: List<ListItem>) {
        valueLists[requestKey] = values
    }

    // ── Result helpers ───────────────────────────────────────────────────────

    fun selectValue(requestKey: String, selectedValue: String, selectedValuePath: String, selectedKeyPath: String) {
        // StateFlow keeps this value, so a collector that subscribes later still gets it until
        // resetSelection() or clearResults() clears it.
        flowFor(requestKey).value = NestedPicklistResult(
            requestKey = requestKey,
            selectedValue = selectedValue,
            selectedValuePath = selectedValuePath,
            selectedKeyPath = selectedKeyPath,
            confirmed = true
        )
    }

    /**
     * Only nulls a flow that already exists; an unseen key creates nothing.
     */
    fun resetSelection(requestKey: String) {
        flows[requestKey]?.value = null
    }
    /**
     * Collectors tell a cancel apart from a selection by confirmed = false; all three strings are
     * empty.
     */
    fun cancelSelection(requestKey: String) {
        flowFor(requestKey).value = NestedPicklistResult(
            requestKey = requestKey,
            selectedValue = "",
            selectedValuePath = "",
            selectedKeyPath = "",
            confirmed = false
        )
    }

    fun observe(requestKey: String): StateFlow<NestedPicklistResult?> =
        flowFor(requestKey).asStateFlow()


    override fun onCleared() {
        super.onCleared()
        flows.clear()
        configs.clear()
        primaryValues.clear()
        secondaryValues.clear()
        selectedValues.clear()
        valueLists.clear()
        valueListsByKey.clear()
    }
}
