package app.customers.list

import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import com.zoho.support.coroutinebase.domain.model.Module

/**
 * Rows kept per customer id: the view and module mappers, ticket statistics and CRM data.
 */
interface CustomerIdsDao {
    /** The contact ids mapped to an account. */
    fun findAll(accountId: Long, orgId: Long): List<Long>

    fun deleteViewMappers(customerId: Long, orgId: Long, module: Module)

    fun deleteModuleMappers(customerId: Long, orgId: Long, module: Module)

    fun getStatistics(orgId: Long, departmentId: Long, customerId: Long, module: Module): CustomerStatisticsEntity?

    fun saveStatistics(entity: CustomerStatisticsEntity)

    fun getCrmData(customerId: Long, orgId: Long, module: Module): CustomerCRMDataEntity?

    fun saveCrmData(entity: CustomerCRMDataEntity)
}
