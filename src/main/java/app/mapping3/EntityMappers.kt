package app.mapping3

import app.article.Category
import app.article.RootCategory
import app.articles.DateTimeUtils
import app.util2.parseLongList
import app.util2.parseOrNull
import domain.DomainRootCategory
import kotlinx.serialization.decodeFromString
import network.model.CategoryTranslation
import network.model.NetworkRootCategory

/**
 * A null value gives an empty list; otherwise its toString() text is decoded as a JSON list, and
 * malformed text throws.
 */
fun parseList(value: c60.b_2?): List<CategoryTranslation> =
    value?.let { DateTimeUtils.json.decodeFromString<List<CategoryTranslation>>(it.toString()) } ?: emptyList()

/**
 * Reads back the string written by toStorageModel; null gives an empty list.
 */
fun decodeList(encoded: String?): List<CategoryTranslation> =
    encoded?.let { DateTimeUtils.json.decodeFromString<List<CategoryTranslation>>(it) } ?: emptyList()

/**
 * The id fills both departmentId and categoryId. The orgId argument goes to portalId while the
 * orgId field stays null.
 */
fun NetworkRootCategory.toCacheEntry(orgId: Long): Category = Category(
    portalId = orgId,
    departmentId = this.id,
    orgId = null,
    categoryId = this.id,
    name = this.name,
    description = this.description,
    isPublished = 1L,
    categoryOrder = this.order,
    allArticlesCount = this.allArticlesCount,
    publicArticlesCount = this.publicArticlesCount,
    tagName = "",
    parentCategoryId = null
)

fun RootCategory.toDomainModel(): DomainRootCategory = DomainRootCategory(
    this.categoryId,
    true,
    this.categoryId,
    null,
    1L,
    this.categoryOrder,
    this.name,
    this.description,
    this.primaryDepartmentId,
    this.allArticlesCount,
    this.publicArticlesCount,
    parseLongList(this.associatedDepartmentIds),
    this.sectionCount,
    this.canCurrentUserReview,
    this.canCurrentUserModerate,
    this.isReviewEnabled,
    this.isTrashed,
    decodeList(this.translations),
    parseOrNull(this.feedbackTicketConversionPreference),
    emptyList()
)

fun NetworkRootCategory.toDomainModelFromCache(): DomainRootCategory = DomainRootCategory(
    this.id,
    true,
    this.id,
    null,
    1L,
    this.order,
    this.name,
    this.description,
    this.primaryDepartmentId,
    this.allArticlesCount,
    this.publicArticlesCount,
    this.associatedDepartmentIds,
    this.sectionsCount,
    this.canCurrentUserReview,
    this.canCurrentUserModerate,
    this.isReviewEnabled,
    this.isTrashed,
    parseList(this.translations),
    this.feedbackTicketConversionPreference,
    emptyList()
)

/**
 * Lists and translations are stored as text via toString(), to be parsed back by parseLongList and
 * decodeList; null translations stay null.
 */
fun NetworkRootCategory.toStorageModel(orgId: Long): RootCategory = RootCategory(
    orgId,
    this.primaryDepartmentId,
    this.id,
    this.name,
    this.description,
    this.order,
    this.associatedDepartmentIds.toString(),
    this.sectionsCount,
    this.allArticlesCount,
    this.publicArticlesCount,
    this.canCurrentUserReview,
    this.canCurrentUserModerate,
    this.isReviewEnabled,
    this.isTrashed,
    this.translations?.toString(),
    this.feedbackTicketConversionPreference?.toString()
)
