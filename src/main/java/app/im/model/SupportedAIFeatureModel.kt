/*
 * Groups AI feature settings; each list holds Any, so readers must cast its elements, alongside
 * one integer limit.
 */
package app.im.model

data class SupportedAIFeatureModel(
    val summaryLanguages: List<Any>,
    val maxMultiConversation: Int,
    val conversationConfig: List<Any>,
    val replyLanguages: List<Any>,
    val supportedReplyTone: List<Any>,
    val supportedReplyGenerationStyle: List<Any>
)
