package ai.model

/**
 * When mapped, name becomes combination and displayName is kept.
 */
data class SupportedAIConversation(
    val displayName: String,
    val name: String,
)
