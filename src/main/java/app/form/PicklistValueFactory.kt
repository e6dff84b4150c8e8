@file:JvmName("PicklistValueFactory")

package app.form

/**
 * Converts a picklist [item] string to a set of [SelectablePicklistValue].
 */
fun toPicklistSet(item: String?): Set<SelectablePicklistValue> {
    // A null, empty or whitespace-only string gives an empty set.
    if (item.isNullOrBlank()) return setOf()
    return setOf(SelectablePicklistValue(displayName = item, itemId = item))
}

/**
 * Converts a list of picklist [items] strings to a set of [SelectablePicklistValue].
 */
fun listToPicklistSet(items: List<String>?): Set<SelectablePicklistValue> {
    if (items.isNullOrEmpty()) return setOf()
    // Being a data class, equal strings produce equal values, so duplicates collapse, e.g.
    // ["a","a","b"] gives two entries.
    return items.map { SelectablePicklistValue(displayName = it, itemId = it) }.toSet()
}

fun List<String>.toPicklistValues(): List<SelectablePicklistValue> {
    // Unlike listToPicklistSet, this keeps order and duplicates.
    return map { SelectablePicklistValue(it, it) }
}

/**
 * Creates a list of [SelectablePicklistValue] from item strings with optional label/color maps.
 */
fun List<String>.toPicklistValuesWithLabels(
    displayLabels: HashMap<String, String>? = null,
    colorMap: Map<String, String>? = null
): List<SelectablePicklistValue> {
    // A missing label falls back to the id itself; textColor is always left null.
    return map { id ->
        SelectablePicklistValue(
            itemId = id,
            displayName = displayLabels?.get(id) ?: id,
            colorCode = colorMap?.get(id)
        )
    }
}
