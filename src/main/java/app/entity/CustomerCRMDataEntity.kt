/*
 * Holds a customer's CRM data for one module as raw JSON text.
 */
package app.entity

import com.zoho.support.coroutinebase.domain.model.Module

data class CustomerCRMDataEntity(
    val customerId: Long,
    val crmCustomerId: Long,
    val orgId: Long,
    val module: Module,
    val dataJSON: String
)
