package app.mapping3

import app.article.Category
import app.articles.DateTimeUtils
import app.article2.Category as DomainCategory
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import network.model.CategoryTranslation
import network.model.NetworkCategory

/**
 * A stored category as a domain category without children. Fields that only a root category
 * carries (department, counts of sections, review flags) are left at their empty values; the
 * caller copies them in from the root category row.
 */
fun Category.toCategory(): DomainCategory = DomainCategory(
    id = categoryId,
    isRootCategory = parentId == null,
    rootCategoryId = rootCategoryId,
    parentId = parentId,
    level = level,
    order = categoryOrder,
    name = name,
    description = description,
    primaryDepartmentId = 0L,
    allArticlesCount = allArticlesCount,
    publicArticlesCount = publicArticlesCount,
    associatedDepartmentIds = emptyList(),
    sectionsCount = 0L,
    canCurrentUserReview = false,
    canCurrentUserModerate = false,
    isReviewEnabled = false,
    isTrashed = false,
    translations = decodeList(translations),
    feedbackTicketConversionPreference = null,
    children = emptyList(),
)

/**
 * Builds the tree of stored category rows: the row without a parent is the root, and every row is
 * placed under the row whose id is its parentId, keeping the rows' order. No root gives null.
 */
fun buildTree(rows: List<Category>): DomainCategory? {
    val byParent = rows.groupBy { it.parentId }
    fun node(row: Category): DomainCategory =
        row.toCategory().copy(children = byParent[row.categoryId].orEmpty().map { node(it) })
    val root = rows.firstOrNull { it.parentId == null } ?: return null
    return node(root)
}

private fun JsonArray?.toTranslations(): List<CategoryTranslation> =
    this?.let { DateTimeUtils.getJson().decodeFromJsonElement<List<CategoryTranslation>>(it) } ?: emptyList()

/** A fetched category and its sub-categories as a domain tree. */
fun NetworkCategory.toTreeNode(): DomainCategory = DomainCategory(
    id = id,
    isRootCategory = parentCategoryId == null,
    rootCategoryId = rootCategoryId,
    parentId = parentCategoryId,
    level = level,
    order = order,
    name = name,
    description = description,
    primaryDepartmentId = 0L,
    allArticlesCount = allArticlesCount,
    publicArticlesCount = publicArticlesCount,
    associatedDepartmentIds = emptyList(),
    sectionsCount = 0L,
    canCurrentUserReview = false,
    canCurrentUserModerate = false,
    isReviewEnabled = false,
    isTrashed = false,
    translations = translations.toTranslations(),
    feedbackTicketConversionPreference = null,
    children = children.map { it.toTreeNode() },
)

/**
 * The fetched category and all its sub-categories, depth first, as stored rows of the given org.
 * Translations are kept as JSON text, which decodeList reads back.
 */
fun NetworkCategory.flattenEntities(orgId: Long): List<Category> =
    listOf(
        Category(
            orgId = orgId,
            rootCategoryId = rootCategoryId,
            parentId = parentCategoryId,
            categoryId = id,
            name = name,
            description = description,
            level = level,
            categoryOrder = order,
            allArticlesCount = allArticlesCount,
            publicArticlesCount = publicArticlesCount,
            locale = locale,
            translations = translations?.toString(),
        )
    ) + children.flatMap { it.flattenEntities(orgId) }
