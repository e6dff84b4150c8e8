package picklist.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ListItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Holds the single source of truth for the current selection.
 */
class SelectionStateViewModel(
    private val savedState: SavedStateHandle
) : ViewModel() {

    // ── Raw data ──────────────────────────────────────────────────────────
    private val _selectedIds = MutableStateFlow<Set<String>>(
        (savedState.get<ArrayList<String>>(KEY_SELECTION_IDS))?.toSet() ?: emptySet()
    )
    /**
     * Seeded from SavedStateHandle, so a saved selection is restored when the ViewModel is
     * recreated.
     */
    val selectedIds: StateFlow<Set<String>> = _selectedIds

    /**
     * Restored items are re-keyed by itemId. If two items share an id, the last one wins.
     */
    private val _selectedItemsMap = MutableStateFlow<Map<String, ListItem>>(
        (savedState.get<ArrayList<ListItem>>(KEY_SELECTION_ITEMS))?.toList()?.associateBy { it.itemId } ?: emptyMap()
    )

    // ── Derived: full ListItem objects for the current selection ──────────
    // Built by combining selectedIds with the known-items registry.
    // IDs with no registered item are excluded until updateItems()
    // is called with matching items.
    private val _selectedItems: StateFlow<Set<ListItem>> =
        combine(_selectedIds, _selectedItemsMap) { ids, map ->
            ids.mapNotNull { id -> map[id] }.toSet()
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            emptySet()
        )
    /**
     * Only ids with a stored item appear here, so this set can be smaller than selectedIds.
     */
    val selectedItems: StateFlow<Set<ListItem>> = _selectedItems

    // ── Seed the selection while it is still empty ────────────────────────
    fun initialize(initial: Set<ListItem>) {
        // Restored or existing selection takes precedence, so repeated calls never overwrite it.
        // An empty input is ignored.
        if (_selectedIds.value.isEmpty() && initial.isNotEmpty()) {
            val ids = initial.map { it.itemId }.toSet()
            val map = initial.associateBy { it.itemId }
            saveSelection(ids, map)
        }
    }

    // ── Mutations — each call persists state to SavedStateHandle immediately ──

    fun select(item: ListItem) {
        // The set add leaves selectedIds unchanged for an id that is already selected. The map
        // entry is replaced with the new item.
        val newIds = _selectedIds.value + item.itemId
        val newMap = _selectedItemsMap.value + (item.itemId to item)
        saveSelection(newIds, newMap)
    }

    fun deselect(key: String) {
        val newIds = _selectedIds.value - key
        val newMap = _selectedItemsMap.value - key
        saveSelection(newIds, newMap)
    }

    /**
     * Returns true when the item was added and false when it was removed. Limits are not checked
     * here.
     */
    fun toggle(item: ListItem): Boolean {
        return if (_selectedIds.value.contains(item.itemId)) {
            deselect(item.itemId)
            false
        } else {
            select(item)
            true
        }
    }

    fun clearSelection() {
        saveSelection(emptySet(), emptyMap())
    }

    fun selectOnly(item: ListItem) {
        saveSelection(setOf(item.itemId), mapOf(item.itemId to item))
    }

    /**
     * Replaces the current selection with the given items.
     */
    fun replaceSelection(items: List<ListItem>) {
        // An empty list clears the selection. For repeated itemIds, the last item is kept.
        val ids = items.map { it.itemId }.toSet()
        val map = items.associateBy { it.itemId }
        saveSelection(ids, map)
    }

    /**
     * Refreshes the stored items for already-selected IDs without changing
     * the selection.
     */
    fun updateItems(items: List<ListItem>) {
        // Only items whose id is already selected are stored. Items for other ids are ignored, and
        // nothing is saved if none match.
        if (_selectedIds.value.isEmpty()) return
        val map  = items.associateBy { it.itemId }
        val merged = _selectedItemsMap.value.toMutableMap()
        var changed = false
        for (id in _selectedIds.value) {
            map[id]?.let { merged[id] = it; changed = true }
        }
        if (changed) saveItems(merged)
    }

    // ── Private persistence helpers ───────────────────────────────────────

    private fun saveSelection(ids: Set<String>, map: Map<String, ListItem>) {
        // Ids are published before items, so the combined flow may briefly exclude newly selected
        // ids. Items are filtered to the id set, so the map never keeps unselected entries.
        saveIds(ids)
        saveItems(map.filterKeys { it in ids })
    }

    private fun saveIds(ids: Set<String>) {
        savedState.set(KEY_SELECTION_IDS, ArrayList<String>(ids))
        _selectedIds.value = ids
    }

    private fun saveItems(map: Map<String, ListItem>) {
        // Only item values are stored. On restore they are keyed again by itemId.
        savedState.set(KEY_SELECTION_ITEMS, ArrayList(map.values))
        _selectedItemsMap.value = map
    }

    companion object {
        private const val KEY_SELECTION_IDS   = "selection_ids"
        private const val KEY_SELECTION_ITEMS = "selection_items"
    }
}
