/*
 * Converts articles between stored rows, fetched network models and the domain Article and
 * translation summary. Stored rows keep tags and SEO as JSON text and counts as Long. The readers
 * decode that text with the shared json instance and narrow counts with toInt, while toEntity
 * encodes tags, keeps seo as the object's toString text and widens counts with toLong. Only the
 * fetched article brings attachments and translations into the domain model, and the stored list
 * row maps no answer. Nested fetched users are flattened into id, name and photo URL fields;
 * reviewedBy is optional, so its three fields may be null.
 */
package app.mapping3

import app.article.Article
import app.article.ArticleTranslationState
import app.article.ArticleVersionContentMapping
import app.article.GetAnArticle
import app.article2.Article as DomainArticle
import app.article2.ArticleTranslationState as DomainTranslationState
import app.article2.SEOData
import app.articles.json
import com.zoho.desk.constants.ArticleVersion
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import network.model.NetworkArticle
import network.model.NetworkArticleTranslation

/** Stored tags are JSON text of a string list; null or empty text gives no tags. */
private fun decodeTags(text: String?): List<String> =
    if (text.isNullOrEmpty()) emptyList() else json.decodeFromString(ListSerializer(String.serializer()), text)

/**
 * Writes a tag list as JSON text in the same list-of-strings form that decodeTags reads, so a
 * stored row round-trips. For example, the list a, b becomes the text ["a","b"] and decodes back
 * to the same two tags. An empty list is stored as [], which decodes to no tags, just as null or
 * empty text does. Text that is not a JSON string list makes decodeTags throw instead of returning
 * an empty list.
 */
private fun encodeTags(tags: List<String>): String = json.encodeToString(ListSerializer(String.serializer()), tags)

/** Stored SEO data is the JSON text of the fetched seo object; null gives null. */
private fun decodeSeo(text: String?): SEOData? = text?.let { json.decodeFromString(SEOData.serializer(), it) }

/**
 * Decodes a fetched seo object into SEOData with the shared json configuration, with the type
 * taken from the return type; toArticleDetail uses it directly. toEntity instead stores the
 * object's toString text, which decodeSeo later parses with the same SEOData serializer, so the
 * stored and fetched paths yield the same SEOData for the same object. An object that does not fit
 * SEOData makes decoding throw; only an absent seo gives null.
 */
private fun JsonObject.toSeo(): SEOData = json.decodeFromJsonElement(this)

/** The stored detail row of one article version as the domain article, without attachments and translations. */
internal fun GetAnArticle.toArticle() = DomainArticle(
    id = id,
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
    position = position.toInt(),
    permalink = permalink,
    portalUrl = portalUrl,
    tags = decodeTags(tags),
    myVote = myVote,
    viewCount = viewCount.toInt(),
    likeCount = likeCount.toInt(),
    dislikeCount = dislikeCount.toInt(),
    commentCount = commentCount.toInt(),
    attachmentCount = attachmentCount.toInt(),
    feedbackCount = feedbackCount.toInt(),
    usageCount = usageCount.toInt(),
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
    seo = decodeSeo(seo),
    isTrashed = isTrashed,
    categoryName = categoryName,
    isTemplate = isTemplate,
    isLocked = isLocked,
    translationId = translationId,
    webUrl = webUrl,
)

/** A stored list row as the domain article; list rows carry no answer. */
internal fun Article.toArticle() = DomainArticle(
    id = articleId,
    rootCategoryId = rootCategoryId,
    categoryId = categoryId,
    departmentId = departmentId,
    authorId = authorId,
    translationState = translationState,
    locale = locale,
    sourceLocale = sourceLocale,
    title = title,
    summary = summary,
    latestVersionStatus = latestVersionStatus,
    status = status,
    permission = permission,
    latestVersion = latestVersion,
    latestPublishedVersion = latestPublishedVersion,
    expiryDate = expiryDate,
    position = position.toInt(),
    permalink = permalink,
    portalUrl = portalUrl,
    tags = decodeTags(tags),
    myVote = myVote,
    viewCount = viewCount.toInt(),
    likeCount = likeCount.toInt(),
    dislikeCount = dislikeCount.toInt(),
    commentCount = commentCount.toInt(),
    attachmentCount = attachmentCount.toInt(),
    feedbackCount = feedbackCount.toInt(),
    usageCount = usageCount.toInt(),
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
    seo = decodeSeo(seo),
    isTrashed = isTrashed,
    categoryName = categoryName,
    isTemplate = isTemplate,
    isLocked = isLocked,
    translationId = translationId,
    webUrl = webUrl,
)

/** A fetched article as the domain article, with its attachments and translations. */
internal fun NetworkArticle.toArticleDetail() = DomainArticle(
    id = id,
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
    creatorId = createdBy.id,
    creatorName = createdBy.name,
    creatorPhotoUrl = createdBy.photoURL,
    modifiedTime = modifiedTime,
    modifierId = modifiedBy.id,
    modifierName = modifiedBy.name,
    modifierPhotoUrl = modifiedBy.photoURL,
    latestVersionModifierId = latestVersionModifiedBy.id,
    latestVersionModifierName = latestVersionModifiedBy.name,
    latestVersionModifierPhotoUrl = latestVersionModifiedBy.photoURL,
    reviewedTime = reviewedTime,
    reviewerId = reviewedBy?.id,
    reviewerName = reviewedBy?.name,
    reviewerPhotoUrl = reviewedBy?.photoURL,
    attachments = attachments.map { it.toItem() },
    availableLocaleTranslations = availableLocaleTranslations.map { it.toSummary() },
    seo = seo?.toSeo(),
    isTrashed = isTrashed,
    categoryName = category.name,
    isTemplate = isTemplate,
    isLocked = isLocked,
    translationId = translationId,
    webUrl = webUrl,
)

/** A fetched article as a stored row of the given org; tags and seo are kept as JSON text. */
internal fun NetworkArticle.toEntity(orgId: Long) = Article(
    orgId = orgId,
    departmentId = departmentId,
    rootCategoryId = rootCategoryId,
    categoryId = categoryId,
    articleId = id,
    locale = locale,
    sourceLocale = sourceLocale,
    title = title,
    summary = summary,
    status = status,
    latestVersionStatus = latestVersionStatus,
    permission = permission,
    latestVersion = latestVersion,
    latestPublishedVersion = latestPublishedVersion,
    expiryDate = expiryDate,
    position = position.toLong(),
    permalink = permalink,
    portalUrl = portalUrl,
    tags = encodeTags(tags),
    myVote = myVote,
    viewCount = viewCount.toLong(),
    attachmentCount = attachmentCount.toLong(),
    likeCount = likeCount.toLong(),
    dislikeCount = dislikeCount.toLong(),
    commentCount = commentCount.toLong(),
    feedbackCount = feedbackCount.toLong(),
    usageCount = usageCount.toLong(),
    createdTime = createdTime,
    creatorId = createdBy.id,
    creatorName = createdBy.name,
    authorId = authorId,
    translationId = translationId,
    translationState = translationState,
    creatorPhotoUrl = createdBy.photoURL,
    modifiedTime = modifiedTime,
    modifierId = modifiedBy.id,
    modifierName = modifiedBy.name,
    modifierPhotoUrl = modifiedBy.photoURL,
    latestVersionModifierId = latestVersionModifiedBy.id,
    latestVersionModifierName = latestVersionModifiedBy.name,
    latestVersionModifierPhotoUrl = latestVersionModifiedBy.photoURL,
    reviewedTime = reviewedTime,
    reviewerId = reviewedBy?.id,
    reviewerName = reviewedBy?.name,
    reviewerPhotoUrl = reviewedBy?.photoURL,
    seo = seo?.toString(),
    isTrashed = isTrashed,
    categoryName = category.name,
    isTemplate = isTemplate,
    isLocked = isLocked,
    webUrl = webUrl,
)

/** The content of the fetched article under the given version, as a stored row. */
internal fun NetworkArticle.toVersionRecord(orgId: Long, version: ArticleVersion) = ArticleVersionContentMapping(
    orgId = orgId,
    articleId = id,
    locale = locale,
    version = version.getApiValue(),
    content = answer,
)

/** A stored translation state as the domain translation summary. */
internal fun ArticleTranslationState.toSummary() = DomainTranslationState(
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
    isLocked = isLocked,
)

/** A fetched translation as the domain translation summary. */
internal fun NetworkArticleTranslation.toSummary() = DomainTranslationState(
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
    isLocked = isLocked,
)

/** A fetched translation of an article as a stored row of the given org. */
internal fun NetworkArticleTranslation.toEntity(orgId: Long, articleId: Long) = ArticleTranslationState(
    orgId = orgId,
    articleId = articleId,
    locale = locale,
    translationId = translationId,
    authorId = authorId,
    status = status,
    latestVersionStatus = latestVersionStatus,
    latestVersion = latestVersion,
    latestPublishedVersion = latestPublishedVersion,
    translationState = translationState,
    isTrashed = isTrashed,
    isLocked = isLocked,
    href = href,
)

/** Links the fetched article to the ticket it was suggested for, within the given department. */
internal fun NetworkArticle.toRelation(orgId: Long, ticketId: Long, departmentId: Long?) =
    app.article.SuggestedArticleTicketMapping(
        orgId = orgId,
        ticketId = ticketId,
        departmentId = departmentId,
        articleId = id,
    )
