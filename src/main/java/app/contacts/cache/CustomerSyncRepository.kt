/*
 * Declares the customer sync and lookup contract. The bulk sync calls take one page of records
 * together with an owner or parent id, view id, status, Module and an isFirst flag. Lookups give a
 * Result2<*>, a Cursor or a list. deleteEntry, findPendingIds, queryCursor, queryAllCursor and
 * observeCount are not suspend functions, so they can be called outside a coroutine.
 */
package app.contacts.cache

import android.database.Cursor
import ai.result.Result2
import app.customer.CustomerNumber
import app.entity.ContactAccountMapper
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.RecordSource
import app.entity.RecordTarget
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType

/**
 * Local store of customer records, their mappers and statistics. Most methods are suspend
 * functions.
 */
interface CustomerSyncRepository {

    /**
     * isFirst has no default here, unlike in syncCustomers.
     */
    suspend fun syncCustomersWithViewMappers(customers: List<Any>, customerViewMappers: List<Any>, ownerId: Long, organizationId: Long, viewId: Int, status: Int, module: Module, isFirst: Boolean)

    /** isFirst (remove the ids missing from this page) defaults to true. */
    suspend fun syncCustomers(customers: List<Any>, organizationId: Long, viewId: Int, status: Int, module: Module, isFirst: Boolean = true)

    /**
     * clearExisting and isFirst are separate required flags.
     */
    suspend fun syncTicketMappers(tickets: List<RecordTarget>, accounts: List<ContactAccountMapper>, ownerId: Long, parentId: Long, module: Module, viewId: Int, status: Int, isFirst: Boolean, clearExisting: Boolean)

    /**
     * Takes no module, view id or status, unlike the other mapper syncs.
     */
    suspend fun syncSecondaryContactsTicketMappers(accounts: List<RecordTarget>, secondaryContactMappers: List<Any>, ownerId: Long, parentId: Long, isFirst: Boolean)

    suspend fun syncContactAccountMappers(cvMappers: List<Any>, secondaryContactMappers: List<Any>, ownerId: Long, parentId: Long, module: Module, viewId: Int, status: Int, isFirst: Boolean)

    /**
     * orgId takes a list of Long ids.
     */
    suspend fun syncRelatedRecords(parentId: Long, orgId: List<Long>, module: Module): Result2<*>

    suspend fun pushChanges(entity: RecordTarget)

    suspend fun applyChange(entity: RecordSource)

    fun deleteEntry(entity: RecordSource)

    suspend fun updateEntry(c: CustomerCRMDataEntity)

    fun findPendingIds(instanceId: Long, dept: Long): List<RecordTarget>

    suspend fun insertMappers(dealId: Long, contactIds: ArrayList<Long>, module: Module)

    suspend fun countMappers(dealId: Long, accountId: Long, module: Module)

    /**
     * Returns an Android Cursor, which the caller owns and must close.
     */
    fun queryCursor(ownerId: Long, query: String, existingMailIds: List<*>): Cursor

    suspend fun loadEntities(ownerId: Long, query: String, instanceId: Long, mapperType: EntityType, viewId: Int, status: Int, module: Module): Result2<*>

    fun queryAllCursor(ownerId: Long, module: Module): Cursor

    suspend fun syncTicketRange(dealId: Long, departmentId: Long, ownerId: Long, module: Module): Result2<*>

    /**
     * dept is an Int here but a Long in findPendingIds, markSynced and countRecords.
     */
    suspend fun fetchPage(instanceId: Long, dept: Int, limit: Int, module: Module): Result2<*>

    suspend fun fetchTicketPage(departmentId: Long, portalId: Long, contactId: Int, viewId: Int, module: Module): Result2<*>

    suspend fun saveChange(entity: RecordTarget)

    suspend fun applyBatch3(entity: CustomerStatisticsEntity)

    suspend fun markSynced(instanceId: Long, dept: Long): Result2<*>

    /**
     * Returns a CustomerNumber rather than a Result2.
     */
    suspend fun deleteByIds(instanceId: Long, ids: List<Long>): CustomerNumber

    /**
     * Here status is typed Module and mapperType is a Long, while loadEntities takes an
     * EntityType.
     */
    suspend fun deleteStaleMappers(id: Long, mapperType: Long, status: Module): Result2<*>

    /**
     * parentId is a String here, while the other mapper syncs take it as a Long.
     */
    suspend fun loadCustomerPage(accounts: List<RecordTarget>, parentId: String, ownerId: Long, viewId: Int, status: Int, module: Module, isFirst: Boolean)

    suspend fun removeAll(entities: List<ContactAccountMapper>)

    fun observeCount(ownerId: Long, id: Long, module: Module): Result2<*>

    /**
     * Takes the same parameters as loadEntities.
     */
    suspend fun loadEntitiesAsync(ownerId: Long, query: String, instanceId: Long, mapperType: EntityType, viewId: Int, status: Int, module: Module): Result2<*>

    suspend fun countRecords(instanceId: Long, dept: Long, module: Module): Result2<*>
}
