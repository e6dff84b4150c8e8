package fieldentity

import ai.result.EntityBase

/**
 * One column picked for a table view (table TableSelectedField): the view of a department of an
 * organisation, the field's API name and its place among the picked columns. entityId is the row
 * id.
 */
class TableSelectedField(
    val orgId: Long,
    val departmentId: Long,
    val viewId: Long,
    val fieldName: String,
    val fieldOrder: Int,
) : EntityBase(0L) {
    override fun equals(other: Any?): Boolean =
        other is TableSelectedField && other.orgId == orgId && other.departmentId == departmentId &&
            other.viewId == viewId && other.fieldName == fieldName && other.fieldOrder == fieldOrder

    override fun hashCode(): Int = listOf(orgId, departmentId, viewId, fieldName, fieldOrder).hashCode()

    override fun toString(): String = "TableSelectedField($orgId, $departmentId, $viewId, $fieldName, $fieldOrder)"
}
