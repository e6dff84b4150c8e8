/*
 * Keeps a local customer cache of contacts, accounts, their mappers, custom-field rows and
 * statistics in step with synced data. It is a process-wide singleton over three collaborators:
 * the list DAO does most reads and writes, the view-mapper repository handles per-view mappings,
 * and the meta service gets name and email updates for contacts. Custom fields are not stored by
 * the DAO; they live as one row per field behind a content provider, written as JSON through a
 * batch of inserts and read back into a JSONObject. Reads wrap their rows in RecordTarget or
 * RecordSource variants and turn an empty list or a null row into a NOT_FOUND failure.
 */
package app.contacts.cache

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.database.Cursor
import app.analytics.ErrorLogger
import app.comments.remote.ModuleViewRepository
import app.customers.data.CustomerModule
import app.customers.list.CustomerListRepository
import app.customer.CustomerNumber
import app.velmetia.ModuleViewEntityMapper
import app.data.ModuleUriHolder
import app.data.SecondaryUriHolder
import app.data.TertiaryUriHolder
import app.entity.ContactAccountMapper
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.RecordSource
import app.entity.RecordTarget
import app.sort.SortOptionsStore
import app.alnotor.MetaService
import ai.result.ModuleFilter
import ai.result.Result2
import com.zoho.support.common.sort.SortBy
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import org.json.JSONObject

/**
 * Every member delegates to the three constructor dependencies; the only state the class holds
 * itself is the singleton reference.
 */
class EntityRepository private constructor(
    private val dao: CustomerListRepository,
    private val viewMapperRepo: ModuleViewRepository,
    private val imContactDao: MetaService
) : CustomerSyncRepository {

    companion object {
        /**
         * Volatile so that a thread taking the lock-free read in create sees an instance fully
         * built by another thread.
         */
        @Volatile
        private var instance: EntityRepository? = null

        @JvmStatic
        fun create(dao: CustomerListRepository, viewMapperRepo: ModuleViewRepository,
                   imContactDao: MetaService): EntityRepository {
            // Fast path without locking; once an instance exists, the arguments of later calls are
            // ignored and the first instance is returned.
            instance?.let { return it }
            return synchronized(this) {
                // Checked again inside the lock so two threads that both missed the fast path do
                // not build two instances.
                instance ?: EntityRepository(dao, viewMapperRepo, imContactDao).also { instance = it }
            }
        }

        /**
         * Clears the singleton instance of this class.
         */
        fun clearInstance() {
            // The next create call then builds a fresh instance from its own arguments.
            instance = null
        }
    }

    override suspend fun syncCustomersWithViewMappers(
        customers: List<Any>,
        customerViewMappers: List<Any>,
        ownerId: Long,
        organizationId: Long,
        viewId: Int,
        status: Int,
        module: Module,
        isFirst: Boolean
    ) {
        // The view id and status travel on the filter's count and type fields, which is how
        // replaceMappers receives them.
        val filter = ModuleFilter(ownerId, organizationId, -1L, module, 0).apply {
            count = viewId
            type = status
        }
        // View mappers are replaced before the customer rows are written; the cast requires every
        // element to be a ModuleViewEntityMapper or null.
        viewMapperRepo.replaceMappers(filter, customerViewMappers as MutableList<ModuleViewEntityMapper?>, isFirst)
        syncCustomers(customers, ownerId, viewId, status, module)
    }

    override suspend fun syncCustomers(
        customers: List<Any>,
        organizationId: Long,
        viewId: Int,
        status: Int,
        module: Module,
        isFirst: Boolean
    ) {
        // Every element must be a RecordTarget, or the cast fails when the DAO reads it.
        dao.processCustomerRecords(customers as List<RecordTarget>, organizationId, module, viewId, status, isFirst)
    }

    override suspend fun syncTicketMappers(
        tickets: List<RecordTarget>,
        accounts: List<ContactAccountMapper>,
        ownerId: Long,
        parentId: Long,
        module: Module,
        viewId: Int,
        status: Int,
        isFirst: Boolean,
        clearExisting: Boolean
    ) {
        // Read before the optional delete below, so the delete cannot change the primary mapper
        // used to correct the lists.
        val primaryMapper = dao.getPrimaryMapper(parentId, ownerId)

        if (clearExisting) {
            when (module) {
                // For CONTACTS the account mappers under parentId are cleared, and for every other
                // module the contact mappers are.
                Module.CONTACTS -> dao.deleteAccountMappers(parentId)
                else -> dao.deleteContactMappers(parentId)
            }
        }

        // The mapper and account matching the stored primary mapper keep its mapping type and get flagged
        val correctedMappers = accounts.map {
            if (it.accountId == primaryMapper?.accountId) it.copy(mappingType = primaryMapper!!.mappingType)
            else it
        }

        // Only an AccountTarget whose account id matches the primary mapper changes; every other
        // ticket passes through as is.
        val correctedTeamMember = tickets.map {
            when {
                it is RecordTarget.AccountTarget && it.account.accountId == primaryMapper?.accountId -> {
                    val customer = it.account
                    // This sets the flag on the same account object held by the incoming list, so
                    // the caller's copy is flagged too.
                    customer.isSynced = true
                    RecordTarget.AccountTarget(customer)
                }else -> {
                    it
                }
            }
        }

        // Both corrected lists are written together, so the primary account and its mapper reach
        // the DAO in the same call.
        dao.syncCustomerRelations(correctedTeamMember, correctedMappers, ownerId, parentId, module,  viewId, status, isFirst)
    }

    override suspend fun syncSecondaryContactsTicketMappers(
        accounts: List<RecordTarget>,
        secondaryContactMappers: List<Any>,
        ownerId: Long,
        parentId: Long,
        isFirst: Boolean
    ) {
        // On the first page the stored secondary contacts are cleared, so later pages add to a
        // fresh set.
        if (isFirst) {
            dao.deleteSecondaryContacts(ownerId, parentId)
        }

        if (secondaryContactMappers.isNotEmpty()) {
            dao.insertSecondaryContactMappers(secondaryContactMappers)
        }

        if (accounts.isNotEmpty()) {
            // Every element must be a ContactTarget; an AccountTarget here throws a
            // ClassCastException before anything is inserted.
            val contacts = accounts.map { (it as RecordTarget.ContactTarget).contact }
            dao.insertContacts(contacts)
        }

    }

    override suspend fun syncContactAccountMappers(
        cvMappers: List<Any>,
        secondaryContactMappers: List<Any>,
        ownerId: Long,
        parentId: Long,
        module: Module,
        viewId: Int,
        status: Int,
        isFirst: Boolean
    ) {
        // Same DAO path as syncTicketMappers, but without the primary-mapper correction or any
        // deletion.
        dao.syncCustomerRelations(cvMappers as List<RecordTarget>, secondaryContactMappers as List<ContactAccountMapper>, ownerId, parentId, module, viewId, status, isFirst)
    }

    /**
     * Maps a sort option to the column name passed to sortCustomers. Any other option sorts
     * by createdTime.
     */
    private fun sortColumnName(by: SortBy): String = when (by) {
        SortBy.CREATED_TIME -> "createdTime"
        SortBy.MODIFIED_TIME -> "modifiedTime"
        SortBy.FIRST_NAME -> "firstName"
        SortBy.LAST_NAME -> "lastName"
        SortBy.ACCOUNT_NAME -> "accountName"
        else -> "createdTime"
    }

    /**
     * For CONTACTS the result wraps contacts and for every other module it wraps accounts; in both
     * cases an empty lookup returns NOT_FOUND instead of an empty success.
     */
    override suspend fun syncRelatedRecords(
        parentId: Long,
        orgId: List<Long>,
        module: Module
    ): Result2<*> {
        return when (module) {
            Module.CONTACTS -> {
                val contacts = dao.findContacts(parentId, orgId)
                // Returns from the whole function, so the Success below is built only when at
                // least one contact was found.
                if (contacts.isEmpty()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                Result2.Success(
                    contacts.map {
                        RecordTarget.ContactTarget(it)
                    }
                )
            }else -> {
            val accounts = dao.findAccounts(parentId, orgId)
            if (accounts.isEmpty()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            Result2.Success(
                accounts.map {
                    RecordTarget.AccountTarget(it)
                }
            )
            }
        }
    }


    /**
     * Both variants are written through the DAO alone; no custom-field rows are touched.
     */
    override suspend fun pushChanges(entity: RecordTarget) {
        when (entity) {
            is RecordTarget.ContactTarget -> dao.pushContact(entity.contact)
            is RecordTarget.AccountTarget -> dao.pushAccount(entity.account)
        }
    }

    override suspend fun applyChange(entity: RecordSource) {
        when (entity) {
            is RecordSource.ContactSource -> {
                val c = entity.contact
                // The contact row is saved first, then its custom fields as separate provider
                // rows, then the meta service receives the id as a string with the name and email.
                dao.saveContactDetails(c)
                saveRecordFields(c.customFields, c.contactId)
                imContactDao.updateMeta(c.orgId, c.contactId.toString(), c.fullName, c.email)
            }

            is RecordSource.AccountSource -> {
                // Accounts take the same two steps but make no meta service call.
                dao.saveAccountDetails(entity.account)
                saveRecordFields(entity.account.cf, entity.account.accountId)
            }
        }
    }

    /**
     * A null cursor passes through use unchanged and becomes an empty JSONObject in cursorToJson;
     * a non-null cursor is closed after reading.
     */
    private fun loadRecordJson(recordId: String): JSONObject {
        return CustomerModule.getContentResolver()
            .query(ModuleUriHolder.contentUri, null, "RECORDID =? ", arrayOf(recordId), null)
            .use { cursorToJson(it) }
    }

    /**
     * Failures are logged and not thrown, so the caller's earlier DAO save stays in place even
     * when no field rows were written.
     */
    private fun saveRecordFields(fieldsJson: JSONObject, recordId: Long) {
        try {
            val operations = buildInsertOperations(fieldsJson, recordId.toString())
            // All inserts go in one applyBatch under the app's package name as the provider
            // authority.
            CustomerModule.getContentResolver().applyBatch(CustomerModule.getAppPackageName(), operations)
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Each row holds one field; for example, the rows (city, "Pune") and (phone, null) become
     * {"city":"Pune","phone":null}.
     */
    private fun cursorToJson(cursor: Cursor?): JSONObject {
        val fieldsJson = JSONObject()
        if (cursor != null && cursor.moveToFirst()) {
            try {
                do {
                    // If a column is missing, getColumnIndex returns -1 and getString throws; the
                    // catch below then returns the fields read up to that row.
                    val key = cursor.getString(cursor.getColumnIndex("FIELD_NAME"))
                    val value = cursor.getString(cursor.getColumnIndex("FIELD_VALUE"))
                    // A SQL null becomes JSONObject.NULL, so the key stays in the object rather
                    // than being dropped. When a field name repeats, the later row overwrites the
                    // earlier one.
                    if (value != null) fieldsJson.put(key, value) else fieldsJson.put(key, JSONObject.NULL)
                } while (cursor.moveToNext())
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        return fieldsJson
    }

    /**
     * Builds one insert per JSON key and applies nothing itself; saveRecordFields runs the batch.
     */
    private fun buildInsertOperations(fieldsJson: JSONObject, recordId: String): ArrayList<ContentProviderOperation> {
        val operations = ArrayList<ContentProviderOperation>()
        val keys = fieldsJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            try {
                // isNull is true both for a missing value and for JSONObject.NULL, and either one
                // is stored as a null FIELD_VALUE; for {"a":"1","b":null}, two inserts are built
                // with values "1" and null.
                val value = if (fieldsJson.isNull(key)) null else fieldsJson.getString(key)
                operations.add(
                    ContentProviderOperation.newInsert(ModuleUriHolder.contentUri)
                        .withValues(ContentValues().apply {
                            put("RECORDID", recordId)
                            put("FIELD_VALUE", value)
                            put("FIELD_NAME", key)
                            put("IS_ENCRYPTED", false)
                        })
                        .build()
                )
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }
        }
        return operations
    }

    /**
     * Writes the record rather than removing it: accounts follow the same steps as applyChange,
     * while contacts also store their linked account and a mapper and skip the meta update.
     */
    override fun deleteEntry(entity: RecordSource) {
        when (entity) {
            is RecordSource.AccountSource -> {
                dao.saveAccountDetails(entity.account)
                saveRecordFields(entity.account.cf, entity.account.accountId)
            }

            is RecordSource.ContactSource -> {
                val c = entity.contact
                dao.saveContactDetails(c)
                val primary = c.entity
                if (primary != null) {
                    // The linked account row is inserted only when its name is non-blank, but the
                    // mapper below is inserted in both cases.
                    if (primary.name.isNotBlank())
                        dao.insertAccounts(listOf(primary))
                    dao.insertContactAccountMappers(
                            listOf(
                                    ContactAccountMapper(
                                            c.orgId,
                                            c.contactId,
                                            primary.accountId,
                                            if (primary.isSynced) "PRIMARY" else "SECONDARY"
                                    )
                            )
                    )
                }

                saveRecordFields(c.customFields, c.contactId)
            }
        }
    }

    /**
     * Removes every custom-field row stored for the record in a single-operation batch; errors are
     * logged and swallowed.
     */
    private fun deleteFieldsByRecordId(recordId: Long) {
        try {
            val ops = ArrayList<ContentProviderOperation>()
            ops.add(
                ContentProviderOperation
                    .newDelete(ModuleUriHolder.contentUri)
                    .withSelection("RECORDID =?", arrayOf(recordId.toString()))
                    .build()
            )

            CustomerModule.getContentResolver()
                .applyBatch(CustomerModule.getAppPackageName(), ops)

        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * The column names differ by table: ID columns in the Secondary table have an underscore and
     * those in the Tertiary table do not. No exception is caught here, so a failing delete reaches
     * the caller.
     */
    private fun deleteRelatedRows(recordId: Long, module: Module) {
        val cr = CustomerModule.getContentResolver()
        if (module == Module.CONTACTS) {
            cr.delete(SecondaryUriHolder.contentUri, "CONTACT_ID = ? ", arrayOf(recordId.toString()))
            cr.delete(TertiaryUriHolder.contentUri, "CONTACTID = ? ", arrayOf(recordId.toString()))
        } else {
            cr.delete(SecondaryUriHolder.contentUri, "ACCOUNT_ID = ? ", arrayOf(recordId.toString()))
            cr.delete(TertiaryUriHolder.contentUri, "ACCOUNTID = ? ", arrayOf(recordId.toString()))
        }
    }

    override suspend fun updateEntry(c: CustomerCRMDataEntity) {
        dao.saveCrmData(c)
    }

    override fun findPendingIds(instanceId: Long, dept: Long):
            List<RecordTarget> {
        // Same lookup as markSynced, returned as a plain list with no NOT_FOUND handling.
        return dao.findPendingContacts(instanceId, dept).map {
            RecordTarget.ContactTarget(it)
        }
    }

    /**
     * For each id the DAO rows are removed, the view-mapper list is reloaded for that id, and then
     * the provider rows are cleared; an empty list does nothing.
     */
    override suspend fun insertMappers(
        dealId: Long,
        contactIds: ArrayList<Long>, module: Module
    ) {
        for (contactId in contactIds) {
            if (module == Module.CONTACTS) {
                dao.deleteContact(contactId, dealId)
                dao.deleteViewMappers(contactId, dealId, module)
                dao.deleteModuleMappers(contactId, dealId, module)
                // Contacts drop their contact relations, and accounts in the branch below drop
                // their account mappers.
                dao.deleteContactRelations(contactId)
            } else {
                dao.deleteAccount(contactId, dealId)
                dao.deleteViewMappers(contactId, dealId, module)
                dao.deleteModuleMappers(contactId, dealId, module)
                dao.deleteAccountMappers(contactId)
            }
            // The filter puts dealId first and the record id second, the reverse of the DAO calls
            // above.
            viewMapperRepo.loadList(ModuleFilter(dealId, contactId, -1L, module, 0L))
            deleteFieldsByRecordId(contactId)
            deleteRelatedRows(contactId, module)
        }
    }

    /**
     * The same removal sequence as one pass of insertMappers, for a single record id.
     */
    override suspend fun countMappers(
        dealId: Long,
        accountId: Long,
        module: Module
    ) {
        if (module == Module.CONTACTS) {
            dao.deleteContact(accountId, dealId)
            dao.deleteViewMappers(accountId, dealId, module)
            dao.deleteModuleMappers(accountId, dealId, module)
            dao.deleteContactRelations(accountId)
        } else {
            dao.deleteAccount(accountId, dealId)
            dao.deleteViewMappers(accountId, dealId, module)
            dao.deleteModuleMappers(accountId, dealId, module)
            dao.deleteAccountMappers(accountId)
        }
        viewMapperRepo.loadList(ModuleFilter(dealId, accountId, -1L, module, 0L))
        deleteFieldsByRecordId(accountId)
        deleteRelatedRows(accountId, module)
    }

    override fun queryCursor(ownerId: Long, query: String, existingMailIds: List<*>):
            Cursor {
        // The cursor is returned as the DAO produced it, so the caller must close it.
        return dao.searchContactsCursor(ownerId, query, existingMailIds)
    }


    override suspend fun loadEntities(
        ownerId: Long, query: String, instanceId: Long, mapperType: EntityType, viewId: Int,
        status: Int, module: Module
    ): Result2<*> {
        // Search results are returned as they are; only an empty list is turned into a NOT_FOUND
        // failure.
        return dao.searchCustomers(ownerId, query, module, instanceId, mapperType, viewId,
                status).let {
            if (it.isNotEmpty()) {
                Result2.Success(it)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
        }
    }

    override fun queryAllCursor(ownerId:
                                Long, module: Module): Cursor {
        return when (module) {
            // Only ACCOUNTS reads accounts here; CONTACTS and every other module get the contacts
            // cursor, the reverse of the methods that test for CONTACTS.
            Module.ACCOUNTS -> dao.getAccountsCursor(ownerId)
            else -> dao.getContactsCursor(ownerId)
        }
    }

    override suspend fun syncTicketRange(dealId: Long,
                                         departmentId: Long, ownerId: Long, module: Module): Result2<*> {
        // The DAO returns a single nullable statistics row, and null becomes NOT_FOUND.
        return dao.getStatistics(ownerId, departmentId, dealId, module)?.let {
            Result2.Success(it)
        } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    override suspend fun fetchPage(instanceId: Long, dept: Int, limit:
    Int, module: Module): Result2<*> {
        // The page is limited by limit; an empty page is reported as NOT_FOUND, not as an empty
        // success.
        return dao.listCustomers(instanceId, module, dept, limit).let {
            if (it.isNotEmpty()) {
                Result2.Success(it)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
        }
    }

    override suspend fun fetchTicketPage(
        departmentId: Long,
        portalId: Long,
        contactId: Int,
        viewId: Int,
        module: Module
    ): Result2<*> {

        val filter = ModuleFilter(
                departmentId,
                portalId,
                -1L,
                module,
                0
        ).apply {
            // contactId and viewId ride on the filter's count and type fields, the same way
            // syncCustomersWithViewMappers passes its view id and status.
            count = contactId
            type = viewId
        }

        val moduleViews = viewMapperRepo.findViews(
                filter
        )

        // The default sort is stored per department and portal, with both ids used as strings.
        val defaultSort = SortOptionsStore.loadDefaultSortValue(
                departmentId.toString(),
                portalId.toString(),
                module
        )


        // The last argument is an ascending flag; for example, a stored MODIFIED_TIME descending
        // default becomes "modifiedTime" and false.
        return dao.sortCustomers(
                departmentId,
                moduleViews, module,
                sortColumnName(defaultSort.sortBy),
                !defaultSort.isDescending
        )
                .let {
                    if (it.isNotEmpty()) {
                        Result2.Success(it)
                    } else {
                        Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                    }
                }
    }

    override suspend fun saveChange(entity: RecordTarget) {
        when (entity) {
            is RecordTarget.ContactTarget -> dao.saveContact(entity.contact)
            is RecordTarget.AccountTarget -> dao.saveAccount(entity.account)
        }
    }

    override suspend fun applyBatch3(entity: CustomerStatisticsEntity) {
        // A single pass-through to the DAO's statistics save.
        dao.saveStatistics(entity)
    }

    override suspend fun markSynced(instanceId: Long,
                                    dept: Long): Result2<*> {
        // Reads pending contacts and changes nothing; an empty list is NOT_FOUND.
        return dao.findPendingContacts(instanceId, dept).let { pending ->
            if (pending.isNotEmpty()) {
                Result2.Success(pending.map { RecordTarget.ContactTarget(it) })
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
        }
    }

    override suspend fun deleteByIds(instanceId:
                                     Long, ids: List<Long>): CustomerNumber {
        // Two independent lookups: the mobile comes from findWithMobile and the phone from
        // findWithPhone, and a null result leaves that field null.
        val phoneMigration = dao.findWithMobile(ids)
        val mobileMigration = dao.findWithPhone(ids)

        return CustomerNumber(
                mobile =  phoneMigration?.mobile,
                phone = mobileMigration?.phone
        )
    }

    override suspend fun deleteStaleMappers(
        id: Long,
        mapperType: Long,
        status: Module
    ): Result2<*> {


        // status holds the module; CONTACTS looks up a contact and every other module looks up an
        // account, with a missing row returning NOT_FOUND directly from inside the when.
        val customer = when (status) {
            Module.CONTACTS -> {
                dao.findContact(id, mapperType)?.let {
                    RecordTarget.ContactTarget(it)
                } ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }

            else -> {
                dao.findAccount(id, mapperType)?.let {
                    RecordTarget.AccountTarget(it)
                } ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
        }

        return Result2.Success(customer)
    }

    override suspend fun loadCustomerPage(
        accounts: List<RecordTarget>,
        parentId: String,
        ownerId:
        Long, viewId: Int, status: Int, module:
        Module, isFirst: Boolean
    ) {
        // A pass-through; the parent id is sent as a String, unlike the Long used by the other
        // sync methods.
        dao.processCustomerQuery(accounts, parentId, ownerId, module, viewId,
                status, isFirst)
    }

    override suspend fun removeAll(entities: List<ContactAccountMapper>) {
        // Inserts the given contact-account mappers without deleting anything first.
        dao.insertContactAccountMappers(entities)
    }

    /**
     * Not a suspend function, yet it queries the content provider for custom fields on the calling
     * thread.
     */
    override fun observeCount(
        ownerId: Long,
        id: Long,
        module: Module
    ): Result2<*> {
        return when (module) {
            Module.CONTACTS -> {
                val contact = dao.getContactDetails(ownerId, id)?.apply {
                    // Custom fields are loaded from the provider rows on every read; they are not
                    // taken from the DAO's contact row.
                    customFields = loadRecordJson(contactId.toString())
                    // The linked account is looked up by folderId, and it stays null when no
                    // account matches.
                    entity = dao.findAccount(ownerId, folderId)
                }
                    ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                Result2.Success(RecordSource.ContactSource(contact)
                )
            }

            else -> {
                val customer = dao.getAccountDetails(ownerId, id)?.apply {
                    // Accounts get their custom fields only; no linked entity is attached.
                    cf = loadRecordJson(this.accountId.toString())
                } ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
                Result2.Success( RecordSource.AccountSource(customer)
                )
            }

        }
    }

    override suspend fun loadEntitiesAsync(
        ownerId: Long, query: String, instanceId: Long, mapperType: EntityType, viewId: Int,
        status: Int, module: Module
    ): Result2<*> {
        // Matches loadEntities except that the DAO search also filters by type; the inner return
        // exits the function directly.
        return dao.searchCustomersByType(ownerId, query, module, instanceId, mapperType, viewId,
                status).let {
           return if (it.isNotEmpty()) {
            Result2.Success(it)
            } else {
                Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
            }
        }
    }

    override suspend fun countRecords(
        instanceId: Long,
        dept: Long,
        module: Module
    ): Result2<*> {
        // Note the argument order: the DAO takes dept before instanceId. A null row becomes
        // NOT_FOUND.
        return dao.getCrmData(dept, instanceId, module)?.let {
            Result2.Success(it)
        } ?: Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

}
