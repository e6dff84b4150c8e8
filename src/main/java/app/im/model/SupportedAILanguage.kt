/*
 * Describes one language by display name, internal name and direction string.
 */
package app.im.model

data class SupportedAILanguage(
    val displayName: String,
    val name: String,
    val direction : String
)
