/*
 * Holds one selectable entry: a label and tag, with an optional icon resource and count.
 */
package app.colors

data class SubModule(val icon: Int? = null, val displayLabel: String, val tag: String, val count: Int? = null)
