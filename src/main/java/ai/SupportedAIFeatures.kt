/*
 * Holds an organization's supported AI features as nullable raw JSON strings, which
 * parseAIFeatures decodes; orgId is also passed to EntityBase.
 */
package ai

import ai.result.EntityBase

data class SupportedAIFeatures(val orgId: Long,
                               val summaryLanguages: String?,
                               val conversationFeatures: String?,
                               val replyTone: String?,
                               val replyTextStyle: String?,
                               val replyLanguages: String?): EntityBase(orgId)
