/*
 * Immutable input for a nested picklist: its allowed values, the delimiter, the initial selection
 * and optional localized strings.
 */
package app.model

data class NestedPicklistConfig(
    val requestKey: String,
    val title: String,
    val allowedValues: List<*>,
    val delimiter: String,
    val initialSelectedValue: String,
    val localizedStrings: HashMap<*, *>?
)
