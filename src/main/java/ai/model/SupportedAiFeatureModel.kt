/*
 * Lists AI options: summary and reply languages, conversation choices, tones, styles, and the
 * multi-conversation cap.
 */
package ai.model

data class SupportedAiFeatureModel(
    val summaryLanguages: List<DirectedEntry>,
    val maxMultiConversation: Int,
    val conversationConfig: List<SupportedAiConversation>,
    val replyLanguages: List<DirectedEntry>,
    val supportedReplyTone: List<String>,
    val supportedReplyGenerationStyle: List<String>,
)
