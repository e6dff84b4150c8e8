/*
 * Turns each kind of article history event into a flat record with one new and one old text value,
 * either as a domain ArticleHistoryEvent or as a stored ArticleHistory row. extractValue picks the
 * new side and extractSecondaryValue the old side; both conversion functions call them, so
 * changing a branch changes both what is shown and what is stored. Stored rows already hold the
 * text, so reading them back needs no extraction.
 */
package app.mapping3

import app.article.ArticleHistory
import app.article2.ArticleHistoryEvent
import network.model.NetworkHistoryEvent
import network.model.NetworkHistoryEvent.CommentAdded
import network.model.NetworkHistoryEvent.CommentEdited
import network.model.NetworkHistoryEvent.CommentTrashed
import network.model.NetworkHistoryEvent.DisplayPermissionUpdated
import network.model.NetworkHistoryEvent.MetricsCleared
import network.model.NetworkHistoryEvent.PermalinkEdited
import network.model.NetworkHistoryEvent.SectionChanged
import network.model.NetworkHistoryEvent.SeoStatusChanged
import network.model.NetworkHistoryEvent.SeoTitleUpdated
import network.model.NetworkHistoryEvent.StatusChanged
import network.model.NetworkHistoryEvent.TagsAdded
import network.model.NetworkHistoryEvent.TagsDeleted
import network.model.NetworkHistoryEvent.TagsUpdated
import network.model.NetworkHistoryEvent.TitleEdited
import network.model.NetworkHistoryEvent.TranslationOwnerChanged
import network.model.NetworkHistoryEvent.TranslationSourceLanguageUpdated
import network.model.NetworkHistoryEvent.TranslationSourceVersionUpdated
import network.model.NetworkHistoryEvent.TranslationStateUpdated
import network.model.NetworkHistoryEvent.VersionCreated
import network.model.NetworkHistoryEvent.VersionReverted
import network.model.NetworkHistoryEvent.VersionUpdated

/**
 * Returns the new value for the event's kind: plain string fields pass through, and other fields
 * become text through toString, so their format follows those types' toString. The when has no
 * else branch, so it only compiles while it covers every subtype of NetworkHistoryEvent, and a new
 * subtype must be handled here and in extractSecondaryValue. CommonEvent yields null, and Updated
 * yields null when newArticleDetail is null.
 */
internal fun NetworkHistoryEvent.extractValue(): String? = when (this) {
    is NetworkHistoryEvent.CommonEvent -> null
    is CommentAdded -> addedCommentData.toString()
    is CommentEdited -> editedCommentData.toString()
    is CommentTrashed -> trashedCommentData.toString()
    is DisplayPermissionUpdated -> this.newDisplayPermission
    is MetricsCleared -> this.newMetrics.toString()
    is PermalinkEdited -> this.newPermalink
    is SectionChanged -> this.newSection
    is SeoStatusChanged -> this.newSEOStatus
    is SeoTitleUpdated -> this.newSEOTitle
    is StatusChanged -> this.newStatus
    is TagsAdded -> addedTags.toString()
    is TagsDeleted -> deletedTags.toString()
    is TagsUpdated -> newTags.toString()
    is TitleEdited -> this.newTitle
    is VersionCreated -> this.createdVersion
    is VersionReverted -> this.newVersion
    is VersionUpdated -> this.newVersion
    is TranslationOwnerChanged -> this.newTranslationOwner
    is TranslationStateUpdated -> this.newTranslationState
    is TranslationSourceVersionUpdated -> this.newVersion
    is TranslationSourceLanguageUpdated -> this.newLanguage
    is NetworkHistoryEvent.ContentUpdate -> this.newData
    is NetworkHistoryEvent.CategoryUpdate -> newCategoryNames.toString()
    is NetworkHistoryEvent.Commented -> this.comment
    is NetworkHistoryEvent.Updated -> newArticleDetail?.toString()
    is NetworkHistoryEvent.Permalinked -> this.articlePermalink
    is NetworkHistoryEvent.Published -> this.ispublishedTime
    is NetworkHistoryEvent.Unpublished -> this.ispublishedTime
    is NetworkHistoryEvent.Shared -> newRoleNames.toString()
    is NetworkHistoryEvent.Unshared -> newRoleNames.toString()
    is NetworkHistoryEvent.Reassigned -> this.assignee
}

/**
 * Returns the old value for the same kinds, or null where the event has no old side, such as
 * additions, creations, publishing and sharing. For TagsDeleted both sides hold the same
 * deletedTags text. Example: a StatusChanged with oldStatus "Draft" and newStatus "Live" gives
 * oldValue "Draft" here and newValue "Live" from extractValue.
 */
internal fun NetworkHistoryEvent.extractSecondaryValue(): String? = when (this) {
    is NetworkHistoryEvent.CommonEvent -> null
    is CommentAdded -> null
    is CommentEdited -> null
    is CommentTrashed -> null
    is DisplayPermissionUpdated -> this.oldDisplayPermission
    is MetricsCleared -> null
    is PermalinkEdited -> this.oldPermalink
    is SectionChanged -> this.oldSection
    is SeoStatusChanged -> this.oldSEOStatus
    is SeoTitleUpdated -> this.oldSEOTitle
    is StatusChanged -> this.oldStatus
    is TagsAdded -> null
    is TagsDeleted -> deletedTags.toString()
    is TagsUpdated -> oldTags.toString()
    is TitleEdited -> this.oldTitle
    is VersionCreated -> null
    is VersionReverted -> null
    is VersionUpdated -> this.oldVersion
    is TranslationOwnerChanged -> this.oldTranslationOwner
    is TranslationStateUpdated -> this.oldTranslationState
    is TranslationSourceVersionUpdated -> this.oldVersion
    is TranslationSourceLanguageUpdated -> this.oldLanguage
    is NetworkHistoryEvent.ContentUpdate -> this.oldData
    is NetworkHistoryEvent.CategoryUpdate -> oldCategoryNames.toString()
    is NetworkHistoryEvent.Commented -> null
    is NetworkHistoryEvent.Updated -> oldArticleDetail?.toString()
    is NetworkHistoryEvent.Permalinked -> null
    is NetworkHistoryEvent.Published -> null
    is NetworkHistoryEvent.Unpublished -> null
    is NetworkHistoryEvent.Shared -> null
    is NetworkHistoryEvent.Unshared -> null
    is NetworkHistoryEvent.Reassigned -> this.oldAssignee
}

/**
 * Copies a stored history row to the domain model; newValue and oldValue are already text and are
 * not extracted again.
 */
internal fun ArticleHistory.toModel() = ArticleHistoryEvent(
        orgId = orgId,
        articleId = articleId,
        event = event,
        eventTime = eventTime,
        locale = locale,
        newValue = newValue,
        oldValue = oldValue,
        userId = userId,
        userName = userName,
        userPhotoUrl = userPhotoUrl
    )

/**
 * Fills newValue and oldValue from the two extract functions and flattens the nested user into
 * userId, userName and userPhotoUrl; orgId comes from the caller, not from the event.
 */
internal fun NetworkHistoryEvent.toModelWithId(orgId: Long) = ArticleHistoryEvent(
    orgId = orgId,
    articleId = articleId,
    event = event,
    eventTime = eventTime,
    locale = locale,
    newValue = extractValue(),
    oldValue = extractSecondaryValue(),
    userId = user.id,
    userName = user.name,
    userPhotoUrl = user.photoUrl
)

/**
 * Builds the stored row with the same fields as toModelWithId, so ArticleHistory.toModel on that
 * row gives back the same domain values.
 */
internal fun NetworkHistoryEvent.toLocalWithId(orgId: Long) = ArticleHistory(
    orgId = orgId,
    articleId = articleId,
    event = event,
    eventTime = eventTime,
    locale = locale,
    newValue = extractValue(),
    oldValue = extractSecondaryValue(),
    userId = user.id,
    userName = user.name,
    userPhotoUrl = user.photoUrl
)
