package picklist.composables

import app.model.ListItem

class ItemIdOrderComparator(
    private val indexById: Map<String, Int>
) : Comparator<ListItem> {
    // Items without an index sort after all indexed ones.
    override fun compare(a: ListItem, b: ListItem): Int {
        val ai = indexById[a.itemId] ?: Int.MAX_VALUE
        val bi = indexById[b.itemId] ?: Int.MAX_VALUE
        // Ties, including two unindexed items, return 0, so a stable sort keeps their input order.
        return compareValues(ai, bi)
    }
}
