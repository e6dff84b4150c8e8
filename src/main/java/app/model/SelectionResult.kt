/*
 * Outcome of a selection request: the chosen items, a confirmation flag and optional input data.
 */
package app.model

data class SelectionResult(
    val requestKey: String,
    val selectedItems: Set<ListItem>,
    val confirmed: Boolean,
    val inputData: String?
)
