/*
 * Converts app.article2 article data into app.article3 forms. toArticleDetails builds the full
 * article and runs each entry of availableLocaleTranslations through toArticleTranslation.
 * toAttachmentEntity packs one attachment into a generic RecordModel; toArticleSummary calls it
 * for each attachment. These are pure functions with no shared state, so they can be called in any
 * order.
 */
package app.article3

import app.article2.Article
import app.article2.ArticleAttachment
import app.article2.ArticleTranslationState
import app.model5.RecordModel
import com.zoho.support.provider.ZohoSupportContentProvider
import com.zoho.support.util.AppUtils

/**
 * Builds the full app.article3.Article. seo is always null here, and each available locale
 * translation goes through toArticleTranslation.
 */
fun Article.toArticleDetails(): app.article3.Article {
    // Only id changes name, becoming articleId; every other property is copied under the same
    // name. A property added to either class has to be wired through here by hand.
    return app.article3.Article(
        articleId = id,
        rootCategoryId = rootCategoryId,
        categoryId = categoryId,
        departmentId = departmentId,
        authorId = authorId,
        translationState = translationState,
        locale = locale,
        sourceLocale = sourceLocale,
        title = title,
        summary = summary,
        answer = answer,
        latestVersionStatus = latestVersionStatus,
        status = status,
        permission = permission,
        latestVersion = latestVersion,
        latestPublishedVersion = latestPublishedVersion,
        expiryDate = expiryDate,
        position = position,
        permalink = permalink,
        portalUrl = portalUrl,
        tags = tags,
        myVote = myVote,
        viewCount = viewCount,
        likeCount = likeCount,
        dislikeCount = dislikeCount,
        commentCount = commentCount,
        attachmentCount = attachmentCount,
        feedbackCount = feedbackCount,
        usageCount = usageCount,
        createdTime = createdTime,
        creatorId = creatorId,
        creatorName = creatorName,
        creatorPhotoUrl = creatorPhotoUrl,
        modifiedTime = modifiedTime,
        modifierId = modifierId,
        modifierName = modifierName,
        modifierPhotoUrl = modifierPhotoUrl,
        latestVersionModifierId = latestVersionModifierId,
        latestVersionModifierName = latestVersionModifierName,
        latestVersionModifierPhotoUrl = latestVersionModifierPhotoUrl,
        reviewedTime = reviewedTime,
        reviewerId = reviewerId,
        reviewerName = reviewerName,
        reviewerPhotoUrl = reviewerPhotoUrl,
        availableLocaleTranslations = availableLocaleTranslations.map { it.toArticleTranslation() },
        seo = null,
        isTrashed = isTrashed,
        categoryName = categoryName,
        isTemplate = isTemplate,
        isLocked = isLocked,
        translationId = translationId
    )
}

/**
 * Copies all eleven translation fields one to one. Because toArticleDetails maps the list element
 * by element, an empty availableLocaleTranslations gives an empty list.
 */
fun ArticleTranslationState.toArticleTranslation(): ArticleTranslation {
    return ArticleTranslation(
        translationId = translationId,
        authorId = authorId,
        status = status,
        latestVersionStatus = latestVersionStatus,
        latestPublishedVersion = latestPublishedVersion,
        latestVersion = latestVersion,
        translationState = translationState,
        href = href,
        locale = locale,
        isTrashed = isTrashed,
        isLocked = isLocked
    )
}

/**
 * Reuses RecordModel's generic slots: sequence holds the URL hash, title the download URL, label
 * the creation time and note the resource id.
 */
fun ArticleAttachment.toAttachmentEntity(): RecordModel {
    val attachEntity = RecordModel()
    // String.hashCode is a 32-bit Int widened to Long, so the value can be negative and two
    // different URLs can share it. For example, "abc" gives 96354.
    attachEntity.sequence = downloadUrl.hashCode().toLong()
    attachEntity.detailsName = name
    // The category comes from the file name, not from the download URL.
    attachEntity.detailsDescription = AppUtils.getFileCategory(name)
    attachEntity.detailsSize = size
    attachEntity.title = downloadUrl
    attachEntity.label = createdTime
    // The URI is built from the same hash as sequence, so the two stay matched for a given URL.
    // The path segment is always "tickets", whatever the attachment belongs to.
    attachEntity.detailsUri = ZohoSupportContentProvider.buildDeskAttachmentUri(
        "tickets",
        downloadUrl.hashCode().toLong(),
        name
    )
    attachEntity.note = resourceId
    return attachEntity
}
