/*
 * Outcome of a nested picklist, echoing the requestKey and whether the choice was confirmed.
 */
package app.model

data class NestedPicklistResult(
    val requestKey: String,
    val selectedValue: String,
    val selectedValuePath: String,
    val selectedKeyPath: String,
    val confirmed: Boolean
)
