package app.article3

import app.article2.Article

/**
 * Builds the lighter SuggestedArticle form. id becomes articleId, and each attachment becomes a
 * RecordModel, so an empty attachment list stays empty.
 */
fun Article.toArticleSummary(): SuggestedArticle {
    return SuggestedArticle(
        articleId = id,
        departmentId = departmentId,
        title = title,
        locale = locale,
        creatorName = creatorName,
        createdTime = createdTime,
        categoryName = categoryName,
        modifiedTime = modifiedTime,
        summary = summary,
        permission = permission,
        permalink = permalink,
        portalUrl = portalUrl,
        answer = answer,
        attachmentCount = attachmentCount,
        webUrl = webUrl,
        articleAttachments = attachments.map {
            it.toAttachmentEntity()
        }
    )
}
