package ai.model

/**
 * Language names map to locale, and tone and style lists pass through unchanged.
 */
data class SupportedAIFeatureModel(
    val summaryLanguages: List<DirectedEntry>,
    val maxMultiConversation: Int,
    val conversationConfig: List<SupportedAIConversation>,
    val replyLanguages: List<DirectedEntry>,
    val supportedReplyTone: List<String>,
    val supportedReplyGenerationStyle: List<String>,
)
