/*
 * Pairs a display name with the internal name of a conversation option.
 */
package app.im.model

data class SupportedAIConversation(
    val displayName : String,
    val name: String,

)
