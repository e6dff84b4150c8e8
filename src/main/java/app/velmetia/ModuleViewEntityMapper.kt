/*
 * Links a view id to an entity id within an org, department and module, with a position for
 * ordering. Equality and hashing use the four ids and the module and leave position out, so the
 * same link at two positions counts as one.
 */
package app.velmetia

import ai.result.EntityBase
import com.zoho.support.coroutinebase.domain.model.Module

class ModuleViewEntityMapper(
    val orgId: Long,
    val departmentId: Long,
    val viewId: Long,
    val entityId5: Long,
    val module: Module,
    val position: Int,
) : EntityBase(viewId) {

    override fun equals(other: Any?): Boolean {
        if (other is ModuleViewEntityMapper) {
            if (orgId == other.orgId && departmentId == other.departmentId && viewId == other.viewId && entityId5 == other.entityId5 && module == other.module)
                return true
        }
        return false
    }

    /**
     * Sums the component hashes over the same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = result.plus(departmentId.hashCode())
        result = result.plus(viewId.hashCode())
        result = result.plus(entityId5.hashCode())
        result = result.plus(module.hashCode())
        return result
    }

    override fun toString(): String {
        return "ModuleViewEntityMapper(orgId=$orgId, departmentId=$departmentId, viewId=$viewId, entityId=$entityId5, module=$module, position=$position)"
    }
}
