/*
 * Groups colour strings for one recipient entry.
 */
package app.colors

/**
 * darkBg is the only optional colour and defaults to null.
 */
data class RecipientColorEntry(
    val bg: String,
    val border: String,
    val text: String,
    val subtleBg: String,
    val darkBg: String? = null
)
