/*
 * Holds the department ids of one organization that have masking or redaction enabled. A null
 * department id is never enabled for either.
 */
package app.protection

import ai.result.EntityBase
import com.zoho.support.util.parseLongOrZero

class DepartmentMaskPolicy(
    val orgId: String,
    val maskEnabledDepartmentIds: Set<String>,
    val redactEnabledDepartmentIds: Set<String>
) : EntityBase(orgId.parseLongOrZero()) {
    fun isMaskEnabledFor(departmentId: String?): Boolean {
        return departmentId != null && maskEnabledDepartmentIds.contains(departmentId)
    }

    fun isRedactEnabledFor(departmentId: String?): Boolean {
        return departmentId != null && redactEnabledDepartmentIds.contains(departmentId)
    }
}
