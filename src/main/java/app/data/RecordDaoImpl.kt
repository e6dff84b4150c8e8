/*
 * Serves contact and account records by pairing a local CustomerSyncRepository with a remote
 * RelatedRecordApi. Most reads take an isActive or isAll flag. When the flag is false they answer
 * straight from local. When it is true they call remote, write a successful response into local,
 * and then read the answer back from local, so callers get the stored view rather than the raw
 * response. In several methods local calls get page - 1 while the remote call gets page as
 * received, and one shared instance is handed out by the companion's create and dropped by clear.
 */
package app.data

import android.database.Cursor
import ai.result.Result2
import app.analytics.ContactSearchSettings
import app.contacts.cache.CustomerSyncRepository
import app.contacts.cache.EntityRepository
import app.customer.CustomerNumber
import app.entity.ContactAccountMapper
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.RecordSource
import app.entity.RecordTarget
import app.velmetia.ModuleViewEntityMapper
import app.relations.RelatedRecordApi
import app.relations.RelatedRecordRepository
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import contacts.SecondaryContactTicketMapping

/**
 * The private constructor means instances come only from create in the companion, which keeps a
 * single shared object.
 */
class RecordDaoImpl private constructor(
    private val local: CustomerSyncRepository,
    private val remote: RelatedRecordApi
) : RecordDao {

    /**
     * With isActive false it returns local related records for CONTACTS whatever module was
     * passed. With isActive true, a remote failure is not returned: the method falls back to the
     * same local read, so the caller sees stored data instead of the error.
     */
    override suspend fun updateRecords(
        ownerId: Long, contactIds: List<Long>, module: Module, isActive: Boolean
    ): Result2<List<RecordTarget>> {
        return if (!isActive) {
            local.syncRelatedRecords(ownerId, contactIds, Module.CONTACTS) as Result2<List<RecordTarget>>
        } else if (module != Module.CONTACTS) {
            // Only contacts can be fetched by id
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        } else {
            when (val result = remote.fetchContactsByIds(ownerId, contactIds)) {
                is Result2.Success -> {
                    // Fetched contacts are stored with page 0, perPage 0 and false, then read back
                    // by the next line; the cast to List<Any> is unchecked.
                    local.syncCustomers(result.data as List<Any>, ownerId, 0, 0, Module.CONTACTS, false)
                    local.syncRelatedRecords(ownerId, contactIds, Module.CONTACTS) as Result2<List<RecordTarget>>
                }
                is Result2.Failure -> local.syncRelatedRecords(ownerId, contactIds, Module.CONTACTS) as Result2<List<RecordTarget>>
            }
        }
    }

    /**
     * Remote search results are stored as mapper rows for the given customer, and the page is then
     * read back from local. A remote failure is returned as is, with nothing written locally.
     */
    override suspend fun fetchRecords(
        ownerId: Long, query: String, module: Module,
        customerId: Long, entityType: EntityType,
        page: Int, perPage: Int, isActive: Boolean, isAll: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.loadEntitiesAsync(ownerId, query, customerId, entityType, page - 1, perPage, module)
        } else {
            when (val result = remote.search(ownerId, query, customerId, entityType, page, perPage, module)) {
                is Result2.Failure -> result
                is Result2.Success -> {
                    val records = result.data as List<RecordTarget>
                    // Each mapper takes ownerId first, and the slot for customerId depends on the
                    // record kind. For owner 5, customer 9 and record id 42, an account gives (5,
                    // 9, 42) and a contact gives (5, 42, 9).
                    val signature = records.map { entity ->
                        when (entity) {
                            is RecordTarget.AccountTarget -> {
                                ContactAccountMapper(ownerId, customerId, entity.account.accountId)
                            }
                            is RecordTarget.ContactTarget -> {
                                ContactAccountMapper(ownerId, entity.contact.contactId, customerId)
                            }
                        }
                    }
                    // The stored module is the opposite of entityType: CONTACTS maps to ACCOUNTS,
                    // and every other entity type maps to CONTACTS.
                    val relatedModule = when (entityType) {
                        EntityType.CONTACTS -> Module.ACCOUNTS
                        else -> Module.CONTACTS
                    }
                    // Here page is passed on unchanged, together with false and the caller's
                    // isAll.
                    local.syncTicketMappers(records, signature, ownerId, customerId, relatedModule,  page, perPage, false, isAll)
                    // The read-back uses page as received, while the inactive branch above passes
                    // page - 1.
                    local.loadEntitiesAsync(ownerId, query, customerId, entityType, page, perPage, module)
                }
            }
        }
    }

    /**
     * Turns one remote page into view-mapper rows that keep their order. Position is pageOffset +
     * index, so pageOffset 2 with three records gives positions 2, 3 and 4. The offset is not
     * multiplied by any page size here.
     */
    private fun toSyncRecords(
        ownerId: Long,
        customerId: Long,
        list: List<RecordTarget>,
        pageOffset: Int
    ): List<ModuleViewEntityMapper> {
        return list.mapIndexed { index, entity ->

            when (entity) {
                is RecordTarget.ContactTarget -> {
                    // departmentId is always -1 for these rows. The owner id goes into orgId and
                    // the parent customerId goes into viewId.
                    ModuleViewEntityMapper(
                        orgId = ownerId,
                        departmentId = -1L,
                        viewId = customerId,
                        entityId5 = entity.contact.contactId,
                        module = Module.CONTACTS,
                        position = pageOffset + index
                    )
                }

                is RecordTarget.AccountTarget -> {
                    // Built like the contact row, but with the account id in entityId5 and module
                    // ACCOUNTS.
                    ModuleViewEntityMapper(
                        orgId = ownerId,
                        departmentId = -1L,
                        viewId = customerId,
                        entityId5 = entity.account.accountId,
                        module = Module.ACCOUNTS,
                        position = pageOffset + index
                    )
                }
            }
        }
    }

    /**
     * This method branches on isAll, not isActive. When isAll is true it fetches a view page from
     * remote, converts it with toSyncRecords and stores both lists, then reads the local page. A
     * remote failure is returned without touching local.
     */
    override suspend fun fetchRelatedRecords(
        ownerId: Long, moduleId: Long, module: Module,
        page: Int, perPage: Int, isAll: Boolean
    ): Result2<*> {
        return if (!isAll) {
            local.fetchTicketPage(ownerId, moduleId, page - 1, perPage, module)
        } else {
            when (val result = remote.fetchByView(ownerId, moduleId, page, perPage, module)) {
                is Result2.Success -> {
                    val records = result.data as List<RecordTarget>

                    // Page 3 gives pageOffset 2, so the first record of the page is stored at
                    // position 2.
                    val moduleViewRecords = toSyncRecords(
                        ownerId = ownerId,
                        customerId = moduleId,
                        list = records,
                        pageOffset = (page - 1)
                    )

                    // The records and their view mappers are stored under page - 1 with true, and
                    // the read on the next line uses that same zero-based page.
                    local.syncCustomersWithViewMappers(
                        records, moduleViewRecords, ownerId, moduleId,
                        page - 1, perPage, module, true
                    )

                    local.fetchTicketPage(ownerId, moduleId, page - 1, perPage, module)
                }

                is Result2.Failure -> result
            }
        }
    }

    /**
     * Passes straight through to remote with no local write. A success is rewrapped as a new
     * Success that holds the same data.
     */
    override suspend fun assignRecords(
        ownerId: Long,
        records: ArrayList<Long>,
        module: String,
        customerId: Long,
        entityType: String
    ): Result2<*> {
        return when (val result = remote.setRecordIds(ownerId, records, module, customerId, entityType)) {
            is Result2.Success -> {
                Result2.Success(result.data)
            }
            is Result2.Failure -> result
        }
    }

    /**
     * Local mappers are inserted only after remote reports success. The remote payload is dropped
     * and Success(Unit) is returned, and any result that is not a Success goes back to the caller
     * unchanged.
     */
    override suspend fun saveRecords(
        ownerId: Long, data: ArrayList<Long>, targetModule: Module
    ): Result2<*> {
        val result = remote.attachRecords(ownerId, data, targetModule)
        if (result is Result2.Success) {
            local.insertMappers(ownerId, data, targetModule)
            return Result2.Success(Unit)
        }
        return result
    }

    /**
     * Removes only local rows; no remote call is made.
     */
    override suspend fun deleteContacts(contacts: List<ContactAccountMapper>) {

        local.removeAll(contacts)
    }

    /**
     * Calls remote attachRecord first, and runs countMappers locally only when that call succeeds.
     * A failure is returned without any local change.
     */
    override suspend fun deleteRecord(ownerId: Long, recordId: Long, module: Module): Result2<Unit> {
        return when (val result = remote.attachRecord(ownerId, recordId, module)) {
            is Result2.Success -> {
                local.countMappers(ownerId, recordId, module)
                Result2.Success(Unit)
            }
            is Result2.Failure -> result
        }
    }

    /**
     * Acts only on local data and returns the CustomerNumber produced by the repository.
     */
    override suspend fun deleteRecordsByIds(
        ownerId: Long,
        recordIds: List<Long>
    ): CustomerNumber {

        return local.deleteByIds(ownerId, recordIds)
    }

    /**
     * A synchronous local query. The Cursor goes back open, so the caller must close it.
     */
    override fun queryRecords(
        ownerId: Long, query: String, existingMailIds: List<String>
    ): Cursor {
        return local.queryCursor(ownerId, query, existingMailIds)
    }

    /**
     * Returns an open Cursor over every local row for this owner and module, which the caller must
     * close.
     */
    override fun queryRecordsByModule(ownerId: Long, module: Module): Cursor {
        return local.queryAllCursor(ownerId, module)
    }

    /**
     * Reads only from local, returning the result of deleteStaleMappers through an unchecked cast.
     */
    override suspend fun getRecord(
        ownerId: Long, customId: Long, module: Module
    ): Result2<RecordTarget> {
        return local.deleteStaleMappers(ownerId, customId, module) as Result2<RecordTarget>
    }

    /**
     * Follows fetchRecords, but every local call and mapper uses -1 where fetchRecords uses
     * customerId, while remote still gets the real customerId.
     */
    override suspend fun searchRecords(
        ownerId: Long, query: String, module: Module,
        customerId: Long, entityType: EntityType,
        page: Int, perPage: Int, isActive: Boolean, isAll: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.loadEntitiesAsync(ownerId, query, -1, entityType, page - 1, perPage, module)
        } else {
            when (val result = remote.searchAdvanced(
                ownerId, query, customerId, entityType, page, perPage, module
            )) {
                is Result2.Failure -> result
                is Result2.Success -> {
                    val records = result.data as List<RecordTarget>
                    // With -1 in the customer slot, owner 5 and account 42 give (5, -1, 42), and
                    // contact 42 gives (5, 42, -1).
                    val contactMappings = records.map { entity ->
                        when (entity) {
                            is RecordTarget.AccountTarget -> {
                                ContactAccountMapper(ownerId, -1, entity.account.accountId)
                            }
                            is RecordTarget.ContactTarget -> {
                                ContactAccountMapper(ownerId, entity.contact.contactId, -1)
                            }
                        }
                    }

                    val localModule = when (entityType) {
                        EntityType.CONTACTS -> Module.ACCOUNTS
                        else -> Module.CONTACTS
                    }
                    local.syncTicketMappers(records, contactMappings,
                        ownerId, -1, localModule, page, perPage, false, isAll)
                    // As in fetchRecords, the local read after a sync uses page unchanged, while
                    // the inactive branch uses page - 1.
                    local.loadEntitiesAsync(ownerId, query, -1, entityType, page, perPage, module)
                }
            }
        }
    }

    /**
     * With isActive true, remote statistics are applied locally through applyBatch3, and then the
     * local range is read. A remote failure is returned as is.
     */
    override suspend fun fetchLinkedRecords(
        ownerId: Long, customerId: Long, ticketId: Long, module: Module, isActive: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.syncTicketRange(ownerId, customerId, ticketId, module)
        } else {
            when (val result = remote.fetchStatistics(
                ownerId, customerId, ticketId, module
            )) {
                is Result2.Success -> {
                    // The unchecked cast expects the success payload to be a
                    // CustomerStatisticsEntity; any other payload throws ClassCastException here.
                    local.applyBatch3(result.data as CustomerStatisticsEntity)
                    local.syncTicketRange(ownerId, customerId, ticketId, module)
                }
                is Result2.Failure -> result
            }
        }
    }

    /**
     * With isActive true, the remote CRM record is written through updateEntry before the local
     * count is taken. A remote failure skips the local write and is returned.
     */
    override suspend fun countRecords(
        ownerId: Long, ticketId: Long, module: Module, isActive: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.countRecords(ownerId, ticketId, module)
        } else {
            when (val result = remote.fetchCrmRecord(ownerId, ticketId, module)) {
                is Result2.Success -> {
                    local.updateEntry(result.data as CustomerCRMDataEntity)
                    local.countRecords(ownerId, ticketId, module)
                }
                is Result2.Failure -> result
            }
        }
    }

    /**
     * Both the local sync and the read-back use page - 1 here, so remote page 1 is stored and read
     * as local page 0.
     */
    override suspend fun fetchPage(
        ownerId: Long, module: Module, page: Int, perPage: Int, isActive: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.fetchPage(ownerId, page - 1, perPage, module)
        } else {
            when (val result = remote.fetchPage(ownerId, page, perPage, module)) {
                is Result2.Success -> {
                    local.syncCustomers(result.data as List<Any>, ownerId, page - 1, perPage, module, true)
                    local.fetchPage(ownerId, page - 1, perPage, module)
                }
                is Result2.Failure -> result
            }
        }
    }

    /**
     * Returns whatever markSynced yields, through an unchecked cast.
     */
    override suspend fun clearRecords(ownerId: Long, ticketId: Long): Result2<List<RecordTarget>> {
        return local.markSynced(ownerId, ticketId) as Result2<List<RecordTarget>>
    }

    /**
     * Forwards moduleView to the repository's applyChange.
     */
    override suspend fun insertCustomer(moduleView: RecordSource, emit: Boolean) {

        local.applyChange(moduleView)
    }

    /**
     * Not a suspend function, and it reads local observeCount whatever value isActive has.
     */
    override fun observeRecord(
        ownerId: Long, ticketId: Long, module: Module, isActive: Boolean
    ): Result2<*> {

        return local.observeCount(ownerId, ticketId, module)
    }

    /**
     * Returns the local list from findPendingIds for this owner and customer.
     */
    override fun getRecordIds(ownerId: Long, customerId: Long): List<*> {
        return local.findPendingIds(ownerId, customerId)
    }

    override suspend fun updateContact(contact: RecordTarget) {
        local.pushChanges(contact)
    }

    override suspend fun saveContact(contact: RecordTarget) {
        local.saveChange(contact)
    }

    /**
     * With isActive true, the fetched record is handed to local deleteEntry as a RecordSource, and
     * then local observeCount is returned. A remote failure is returned without a local write.
     */
    override suspend fun fetchRecordDetails(
        ownerId: Long, recordId: Long, module: Module, isActive: Boolean
    ): Result2<*> {
        return if (!isActive) {
            local.observeCount(ownerId, recordId, module)
        } else {
            when (val result = remote.fetchRecordById(ownerId, recordId, module)) {
                is Result2.Success -> {
                    local.deleteEntry(result.data as RecordSource)
                    local.observeCount(ownerId, recordId, module)
                }
                is Result2.Failure -> result
            }
        }
    }

    /**
     * Permission settings decide the result. CONTACTS checks canViewContacts and any other module
     * checks canViewAccounts, and when no settings are found the answer defaults to true.
     */
    override suspend fun fetchLastSync(ownerId: Long, module: Module): Boolean {
        return ContactSearchSettings.fetchContactsSuspending(ownerId)?.let {
            if (module == Module.CONTACTS) it.canViewContacts() else it.canViewAccounts()
        } ?: true
    }

    /**
     * Unlike the other search methods, this one returns remote records directly for free-text or
     * customer-less searches, and only reads back from local when listing one customer's records
     * without a query.
     */
    override suspend fun searchRecordIds(
        ownerId: Long, query: String, module: Module,
        customerId: Long, entityType: EntityType,
        page: Int, perPage: Int, isActive: Boolean
    ): Result2<List<RecordTarget>> {
        return if (!isActive) {
            val results = local.loadEntities(ownerId, query, customerId, entityType, page - 1, perPage, module)

            results as Result2<List<RecordTarget>>
        } else {
            when (val result = remote.search(ownerId, query, customerId, entityType, page, perPage, module)) {
                is Result2.Failure -> result
                is Result2.Success -> {
                    val records = result.data as List<RecordTarget>
                    // For example, customerId 9 with an empty query stores mappers and later reads
                    // local, while customerId 0, or any non-empty query, goes to loadCustomerPage.
                    if (customerId > 0 && query.isEmpty()) {
                        val signature = records.map { entity ->
                            when (entity) {
                                is RecordTarget.AccountTarget -> {
                                    ContactAccountMapper(ownerId, customerId, entity.account.accountId)
                                }
                                is RecordTarget.ContactTarget -> {
                                    ContactAccountMapper(ownerId, entity.contact.contactId, customerId)
                                }
                            }
                        }

                        val localModule = when (entityType) {
                            EntityType.CONTACTS -> Module.ACCOUNTS
                            else -> Module.CONTACTS
                        }
                        local.syncContactAccountMappers(records, signature,
                            ownerId, customerId, localModule, page, perPage, true)
                    } else {
                        // The remote records are stored with the query, page and module, but the
                        // value returned below comes from the remote list, not from this call.
                        local.loadCustomerPage(records, query, ownerId, page, perPage, module, true)
                    }

                    // Within a customer and without a query the stored page is read back
                    if (customerId > 0 && query.isEmpty()) {
                        local.loadEntities(ownerId, query, customerId, entityType, page, perPage, module) as Result2<List<RecordTarget>>
                    } else {
                        // An empty remote page becomes a NOT_FOUND failure, so callers never get a
                        // Success that holds an empty list from this path.
                        if (records.isEmpty()) {
                            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                        } else {
                            Result2.Success(records)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the local secondary-contact mappings for currentUserId, and a local write happens
     * on every path. A success stores the fetched contacts, a failure stores id-only mappings, and
     * an empty input stores empty lists.
     */
    override suspend fun updateRecordStatus(
        userIds: List<Long>,
        currentUserId: Long,
        ownerId: Long
    ): Result2<Unit> {
        if (userIds.isEmpty()) {
            // No ids: nothing to fetch from the server
            local.syncSecondaryContactsTicketMappers(emptyList<RecordTarget>(), emptyList<Any>(), ownerId, currentUserId, true)
            return Result2.Success(Unit)
        }

        // The ids are sent to remote as contact ids under ownerId.
        return when (val result = remote.fetchContactsByIds(ownerId, userIds)) {
            is Result2.Success -> {
                val allContacts = result.data as List<RecordTarget>
                // Every fetched item must be a ContactTarget, or the cast throws
                // ClassCastException. Each mapping takes the contact's own orgId.
                val mappings = allContacts.map { contact ->
                    val c = (contact as RecordTarget.ContactTarget).contact
                    // The org id is taken from each contact, so a contact from another org keeps
                    // its own orgId instead of ownerId.
                    SecondaryContactTicketMapping(c.orgId, currentUserId, c.contactId)
                }
                local.syncSecondaryContactsTicketMappers(allContacts, mappings, ownerId, currentUserId, true)
                Result2.Success(Unit)
            }
            is Result2.Failure -> {
                // When the fetch fails, each requested id is still mapped under ownerId. These are
                // stored with false and no contact data, and then the original failure is
                // returned.
                val mappings = userIds.map { contactId -> SecondaryContactTicketMapping(ownerId, currentUserId, contactId) }
                local.syncSecondaryContactsTicketMappers(emptyList<RecordTarget>(), mappings, ownerId, currentUserId, false)
                result
            }
        }
    }

    companion object {

        /**
         * Volatile makes a write to instance from one thread visible to the unlocked read in
         * create on other threads.
         */
        @Volatile
        private var instance: RecordDaoImpl? = null

        @JvmStatic
        fun create(
            local: CustomerSyncRepository, remote: RelatedRecordApi
        ): RecordDaoImpl {
            // Double-checked creation: the fast path reads without a lock, and the locked block
            // checks again so two racing callers cannot build two instances. Once an instance
            // exists, later local and remote arguments are ignored.
            return instance ?: synchronized(this) {
                instance?.let { return it }
                val repo = RecordDaoImpl(local, remote)
                instance = repo
                repo
            }
        }

        /**
         * Resets the shared instance, so the next create builds a new one with the arguments it is
         * given. It also clears the EntityRepository and RelatedRecordRepository instances.
         */
        fun clear() {
            instance = null
            EntityRepository.clearInstance()
            RelatedRecordRepository.clearInstance()
        }
    }
}
