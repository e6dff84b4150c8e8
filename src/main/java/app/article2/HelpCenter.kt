/*
 * Immutable record describing one help center, with data-class equality and copy.
 */
package app.article2

/**
 * Among these fields only isDefault may be null.
 */
data class HelpCenter(
    val orgId: Long,
    val helpCenterId: Long,
    val name: String,
    val logoUrl: String,
    val primaryLocale: String,
    val status: String,
    val isDefault: Boolean?,
    val isMultilingualEnabled: Boolean,
    val url: String,
    val supportedLocales: List<String>
)
