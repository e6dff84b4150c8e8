/*
 * Maps field by field between the stored CustomModuleDataItem and the CustomModuleData used by the
 * parsers, renaming entityId to entityId3 and back.
 */
package data.json

import app.model2.CustomModuleData
import app.model2.CustomModuleDataItem

/**
 * Only the fourteen listed fields are copied, so the json that parseItem sets is not part of this
 * mapping.
 */
fun CustomModuleDataItem.toItem(): CustomModuleData {
    return CustomModuleData(
        entityId3 = entityId,
        entityName = entityName,
        moduleId = moduleId,
        orgId = orgId,
        departmentId = departmentId,
        departmentName = departmentName,
        layoutId = layoutId,
        layoutName = layoutName,
        ownerId = ownerId,
        ownerName = ownerName,
        createdBy = createdBy,
        createdTime = createdTime,
        modifiedBy = modifiedBy,
        modifiedTime = modifiedTime
    )
}

/**
 * The reverse mapping also leaves out json, so the cf content is not carried over.
 */
fun CustomModuleData.toRecord(): CustomModuleDataItem {
    return CustomModuleDataItem(
        entityId = entityId3,
        entityName = entityName,
        moduleId = moduleId,
        orgId = orgId,
        departmentId = departmentId,
        departmentName = departmentName,
        layoutId = layoutId,
        layoutName = layoutName,
        ownerId = ownerId,
        ownerName = ownerName,
        createdBy = createdBy,
        createdTime = createdTime,
        modifiedBy = modifiedBy,
        modifiedTime = modifiedTime
    )
}
