/*
 * Converts Category objects into CategoryNode trees by recursing into each child and folding
 * translations into a map from locale to name.
 */
package app.article3

import app.article2.Category
import network.model.CategoryTranslation

internal fun List<CategoryTranslation>.toLocaleMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    forEach {
        // A repeated locale keeps only the name that comes last in the list.
        map[it.locale] = it.name
    }
    return map
}

internal fun Category.toCategoryNode(): CategoryNode {
    val mappedChildren = children.map {
        it.toCategoryNode()
    }
    return CategoryNode(
        id,
        name,
        level.toInt(),
        parentId,
        allArticlesCount,
        isRootCategory,
        hasChildren = if (isRootCategory) {
            // Root categories take hasChildren from sectionsCount; other categories take it from
            // their children list.
            sectionsCount > 0
        } else {
            children.isNotEmpty()
        },
        mappedChildren,
        translations.toLocaleMap(),
        primaryDepartmentId,
        associatedDepartmentIds
    )
}
