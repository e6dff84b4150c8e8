package app.mapping3

import app.article.Category
import app.article.RootCategory
import app.articles.DateTimeUtils
import app.article2.Category as DomainRootCategory
import app.util2.CollectionUtils.parseLongList
import app.util2.CollectionUtils.parseOrNull
import kotlinx.serialization.decodeFromString
import common.Translations
import network.model.CategoryTranslation
import network.model.NetworkRootCategory

/**
 * Reads the Translations value's toString output as a JSON list of CategoryTranslation. A null
 * value yields an empty list.
 */
fun parseList(value: Translations?): List<CategoryTranslation> =
    value?.let { DateTimeUtils.getJson().decodeFromString<List<CategoryTranslation>>(it.toString()) } ?: emptyList()

/**
 * Does the same decoding for text that is already a string, such as the stored translations
 * column.
 */
fun decodeList(encoded: String?): List<CategoryTranslation> =
    encoded?.let { DateTimeUtils.getJson().decodeFromString<List<CategoryTranslation>>(it) } ?: emptyList()

/**
 * The id fills both rootCategoryId and categoryId (a root category is its own root); the level is
 * 1 and there is no parent, locale or translations.
 */
fun NetworkRootCategory.toCacheEntry(orgId: Long): Category = Category(
    orgId = orgId,
    rootCategoryId = this.id,
    parentId = null,
    categoryId = this.id,
    name = this.name,
    description = this.description,
    level = 1L,
    categoryOrder = this.order.toLong(),
    allArticlesCount = this.allArticlesCount,
    publicArticlesCount = this.publicArticlesCount,
    locale = "",
    translations = null
)

/**
 * categoryid fills both id arguments because a root category is its own root. The text columns
 * written by toStorageModel are parsed back here.
 */
fun RootCategory.toDomainModel(): DomainRootCategory = DomainRootCategory(
    this.categoryid,
    true,
    this.categoryid,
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
    this.order.toLong(),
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
    this.feedbackTicketConversionPreference?.let { parseOrNull(it.toString()) },
    emptyList()
)

fun NetworkRootCategory.toStorageModel(orgId: Long): RootCategory = RootCategory(
    orgId,
    this.primaryDepartmentId,
    this.id,
    this.name,
    this.description,
    this.order.toLong(),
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
