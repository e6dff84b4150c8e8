/*
 * Holds the ModuleView fields that ModuleViewDao.insertView writes, built by toWithoutCountEntity.
 */
package obratia

import com.zoho.support.coroutinebase.domain.model.Module

/**
 * When built by toWithoutCountEntity, starredViewOrder carries the view's position.
 */
data class ModuleViewWithoutCountEntity(
    val viewId: Long,
    val name: String,
    val displayName: String,
    val module: Module,
    val departmentId: Long,
    val orgId: Long,
    val isStarredView: Boolean,
    val isArchivedView: Boolean,
    val isCustomView: Boolean,
    val isBlueprintView: Boolean,
    val starredViewOrder: Int
)
