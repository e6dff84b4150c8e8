/*
 * Pairs a tone value with its accompanying text as strings.
 */
package app.section.view

data class ZiaInsightsTone(
    val tone: String,
    val text: String
)
