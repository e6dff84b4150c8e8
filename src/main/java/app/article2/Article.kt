/*
 * Holds one article's data: its identifiers, locale and translation state, text, status fields,
 * counters, creator, modifier and reviewer details, attachments, locale translations and optional
 * SEO data. All times are kept as raw strings and are never parsed here.
 */
package app.article2

/**
 * Being a data class with only val properties, it gets equals, hashCode, toString and copy built
 * from every constructor property, lists included. To change a field, call copy. Callers may leave
 * out answer, expiryDate, myVote and seo, which default to null, and tags, attachments and
 * availableLocaleTranslations, which default to empty lists.
 */
data class Article(
    val id: Long,
    val rootCategoryId: Long,
    val categoryId: Long,
    val departmentId: Long,
    val authorId: Long?,
    val translationState: String,
    val locale: String,
    val sourceLocale: String,
    val title: String,
    val summary: String,
    val answer: String? = null,
    val latestVersionStatus: String,
    val status: String,
    val permission: String,
    val latestVersion: String,
    val latestPublishedVersion: String?,
    val expiryDate: String? = null,
    val position: Int,
    val permalink: String,
    val portalUrl: String,
    val tags: List<String> = listOf(),
    val myVote: String? = null,
    val viewCount: Int,
    val likeCount: Int,
    val dislikeCount: Int,
    val commentCount: Int,
    val attachmentCount: Int,
    val feedbackCount: Int,
    val usageCount: Int,
    // Dates
    val createdTime: String?,
    val creatorId: Long?,
    val creatorName: String?,
    val creatorPhotoUrl: String?,
    val modifiedTime: String?,
    val modifierId: Long?,
    val modifierName: String?,
    val modifierPhotoUrl: String?,
    val latestVersionModifierId: Long?,
    val latestVersionModifierName: String?,
    val latestVersionModifierPhotoUrl: String?,
    val reviewedTime: String?,
    val reviewerId: Long?,
    val reviewerName: String?,
    val reviewerPhotoUrl: String?,
    
    val attachments: List<ArticleAttachment> = listOf(),
    val availableLocaleTranslations: List<ArticleTranslationState> = listOf(),

    val seo: SEOData? = null,

    val isTrashed: Boolean,
    val categoryName: String,
    val isTemplate: Boolean,
    val isLocked: Boolean,
    val translationId: Long,
    val webUrl: String
)
