/*
 * Immutable category tree node built by toCategoryNode, holding its children recursively and
 * display labels keyed by locale.
 */
package app.article3

data class CategoryNode(
    val id: Long,
    val name: String,
    val level: Int,
    val parentId: Long?,
    val allArticlesCount: Long,
    val isRootCategory: Boolean,
    val hasChildren: Boolean,
    val children : List<CategoryNode>,
    val displayLabelLocaleMap: Map<String,String>,
    val primaryDepartmentId: Long,
    val associatedDepartmentIds: List<Long>
)
