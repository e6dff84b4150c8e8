package ai.model

import app.im.model.AIRelatedDocument
import app.im.model.SupportedAILanguage

/**
 * Extension functions to map between ai.model.* and app.im.model.* layers
 */

// AIResponse mapping
fun AIResponse.toAiResponseModel(): ai.model.AIResponse = ai.model.AIResponse(
    answer = this.text,
    sourceId = this.source,
    answerId = this.language,
    docList = this.relatedDocs.map { doc ->
        AIRelatedDocument(
            id = doc.id,
            permission = doc.permission,
            locale = doc.locale,
            title = doc.title,
            type = doc.type,
            url = doc.url,
        )
    },
)

// SupportedAIFeatureModel mapping
fun SupportedAIFeatureModel.toFeatureModel(): ai.model.SupportedAIFeatureModel = ai.model.SupportedAIFeatureModel(
    supportedSummaryLanguages = this.summaryLanguages.map { lang ->
        SupportedAILanguage(
            displayName = lang.displayName,
            locale = lang.name,
            direction = lang.direction,
        )
    },
    maxMultiConversation = this.maxMultiConversation,
    supportedConversations = this.conversationConfig.map { conv ->
        ai.model.SupportedAIConversation(
            displayName = conv.displayName,
            combination = conv.name,
        )
    },
    supportedReplyLanguages = this.replyLanguages.map { lang ->
        SupportedAILanguage(
            displayName = lang.displayName,
            locale = lang.name,
            direction = lang.direction,
        )
    },
    supportedReplyTone = this.supportedReplyTone,
    supportedReplyGenerationStyle = this.supportedReplyGenerationStyle,
)
