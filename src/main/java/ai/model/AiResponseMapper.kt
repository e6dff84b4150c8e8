package ai.model

import app.im.model.RelatedDocument as AIRelatedDocument
import app.im.model.SupportedAILanguage

/**
 * Extension functions to map between ai.model.* and app.im.model.* layers
 */
object AiResponseMapper {

// AIResponse mapping
fun toAiResponseModel(response: AiResponse): app.im.model.AIResponse = app.im.model.AIResponse(
    text = response.text,
    source = response.source,
    language = response.language,
    relatedDocs = response.relatedDocs.map { doc ->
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
fun toFeatureModel(model: SupportedAiFeatureModel): app.im.model.SupportedAIFeatureModel = app.im.model.SupportedAIFeatureModel(
    summaryLanguages = model.summaryLanguages.map { lang ->
        SupportedAILanguage(
            displayName = lang.displayName,
            name = lang.name,
            direction = lang.direction,
        )
    },
    maxMultiConversation = model.maxMultiConversation,
    conversationConfig = model.conversationConfig.map { conv ->
        app.im.model.SupportedAIConversation(
            displayName = conv.displayName,
            name = conv.name,
        )
    },
    replyLanguages = model.replyLanguages.map { lang ->
        SupportedAILanguage(
            displayName = lang.displayName,
            name = lang.name,
            direction = lang.direction,
        )
    },
    supportedReplyTone = model.supportedReplyTone,
    supportedReplyGenerationStyle = model.supportedReplyGenerationStyle,
)
}
