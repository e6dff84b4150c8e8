/*
 * Copies a TicketData's values into a new ModuleFilter.
 */
package ai.result

import app.base.TicketData
import com.zoho.support.coroutinebase.domain.model.Module

object FilterMapper {
    fun fromFilter(filter: TicketData): ModuleFilter {
        // Module.valueOf finds the domain constant with the same name as the ticket's module, and
        // throws IllegalArgumentException when no constant has that name.
        val moduleFilter = ModuleFilter(
            recordId = filter.orgId,
            modifiedAt = filter.modifiedTime,
            ownerId = filter.createdTime,
            module = Module.valueOf(filter.module.name)
        )
        moduleFilter.layoutId = filter.layoutName
        // The constructor first sets entityId to modifiedAt, and this line replaces it with the
        // ticket id.
        moduleFilter.entityId = filter.id
        moduleFilter.addFlags(filter.flags)
        moduleFilter.relatedModuleName = filter.departmentName
        moduleFilter.moduleName = filter.customModuleName ?: filter.module.name
        return moduleFilter
    }

    /** [fromFilter], under the name the form presenters call. */
    fun toDomain(filter: TicketData): ModuleFilter = fromFilter(filter)
}
