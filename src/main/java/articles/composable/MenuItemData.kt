package articles.composable

/**
 * Pairs a menu entry's visible label with a tag string; as a data class, equality compares both
 * fields.
 */
data class MenuItemData(val displayLabel: String, val tag: String)
