/*
 * Bundles the org, module, entity id and entity type that choose the view model's paging sources;
 * only entityId is mutable.
 */
package app.customers.list2

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType

data class CustomerListFilter(
    val orgId:Long,
    val customersModule: Module,
    var entityId:Long,
    val entityType: EntityType
)
