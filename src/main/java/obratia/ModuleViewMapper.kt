/*
 * Copies a ModuleView into the ModuleViewWithoutCountEntity that ModuleViewDao.insertView takes.
 */
package obratia

import app.velmetia.ModuleView

fun ModuleView.toWithoutCountEntity(): ModuleViewWithoutCountEntity {
    // The view's position becomes starredViewOrder; each other listed field is copied under the
    // same name.
    return ModuleViewWithoutCountEntity(
        viewId = viewId,
        name = name,
        displayName = displayName,
        module = module,
        departmentId = departmentId,
        orgId = orgId,
        isStarredView = isStarredView,
        isArchivedView = isArchivedView,
        isCustomView = isCustomView,
        isBlueprintView = isBlueprintView,
        starredViewOrder = position
    )
}
