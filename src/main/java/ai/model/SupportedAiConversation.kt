/*
 * Pairs a shown label with the internal name of a conversation option.
 */
package ai.model

data class SupportedAiConversation(
    val displayName: String,
    val name: String,
)
