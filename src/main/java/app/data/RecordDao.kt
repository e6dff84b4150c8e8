/*
 * Declares the contact and account operations, most keyed by a parentId first argument. Many
 * results come back as Result2<*>, so callers cast the payload. A few methods return plain values
 * or Unit with no Result2 around them.
 */
package app.data

import android.database.Cursor

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType

import ai.result.Result2
import app.entity.ContactAccountMapper
import app.customer.CustomerNumber
import app.entity.RecordSource
import app.entity.RecordTarget

/**
 * Contacts and accounts, read from the local cache or the server. The suspend functions are the
 * ones that may reach the server; queryRecords, queryRecordsByModule, getRecordIds and
 * observeRecord return directly.
 */
interface RecordDao {

    suspend fun updateRecords(parentId: Long, list: List<Long>, module: Module, cacheOnly: Boolean): Result2<List<RecordTarget>>

    /**
     * fetchRecords and searchRecords take the same long run of Long, Int and Boolean parameters.
     * Swapping two of the same type still compiles, so named arguments are the way to keep them
     * apart.
     */
    suspend fun fetchRecords(parentId: Long, query: String, module: Module, filterId: Long, entityType: EntityType, offset: Int, limit: Int, sync: Boolean, cached: Boolean): Result2<*>

    suspend fun fetchRelatedRecords(parentId: Long, recordId: Long, module: Module, offset: Int, limit: Int, refresh: Boolean): Result2<*>

    suspend fun fetchPage(parentId: Long, module: Module, offset: Int, limit: Int, refresh: Boolean): Result2<*>

    suspend fun saveRecords(parentId: Long, records: ArrayList<Long>, module: Module): Result2<*>

    suspend fun deleteRecord(parentId: Long, recordId: Long, module: Module): Result2<Unit>

    /**
     * These two return a Cursor at once rather than a Result2; the caller closes it.
     */
    fun queryRecords(parentId: Long, query: String, list: List<String>): Cursor

    fun queryRecordsByModule(parentId: Long, module: Module): Cursor

    suspend fun getRecord(parentId: Long, recordId: Long, module: Module): Result2<RecordTarget>

    suspend fun saveContact(contact: RecordTarget)

    /**
     * Returns a CustomerNumber rather than a Result2.
     */
    suspend fun deleteRecordsByIds(parentId: Long, list: List<Long>): CustomerNumber

    suspend fun searchRecords(parentId: Long, query: String, module: Module, filterId: Long, entityType: EntityType, offset: Int, limit: Int, sync: Boolean, cached: Boolean): Result2<*>

    suspend fun fetchLinkedRecords(parentId: Long, recordId: Long, linkedId: Long, module: Module, refresh: Boolean): Result2<*>

    suspend fun clearRecords(parentId: Long, recordId: Long): Result2<List<RecordTarget>>

    suspend fun countRecords(parentId: Long, recordId: Long, module: Module, refresh: Boolean): Result2<*>

    suspend fun updateContact(contact: RecordTarget)

    /**
     * Unlike searchRecords, it has no cached flag and returns a typed list.
     */
    suspend fun searchRecordIds(parentId: Long, query: String, module: Module, filterId: Long, entityType: EntityType, offset: Int, limit: Int, sync: Boolean): Result2<List<RecordTarget>>

    /**
     * Returns a plain Boolean, not a Result2.
     */
    suspend fun fetchLastSync(parentId: Long, module: Module): Boolean

    suspend fun assignRecords(parentId: Long, records: ArrayList<Long>, field: String, ownerId: Long, value: String): Result2<*>

    /**
     * Unlike its neighbours, this does not suspend and returns a Result2 at once.
     */
    fun observeRecord(parentId: Long, recordId: Long, module: Module, refresh: Boolean): Result2<*>

    suspend fun deleteContacts(contactList: List<ContactAccountMapper>)

    // replace defaults to false.
    suspend fun insertCustomer(recordSource: RecordSource, replace: Boolean = false)

    suspend fun fetchRecordDetails(parentId: Long, recordId: Long, module: Module, refresh: Boolean): Result2<*>

    /**
     * Returns an untyped list and does not suspend.
     */
    fun getRecordIds(parentId: Long, recordId: Long): List<*>

    /**
     * Takes the id list first and orgId last, unlike the parentId-first order of the other
     * methods.
     */
    suspend fun updateRecordStatus(recordObjList: List<Long>, recordId: Long, orgId: Long): Result2<Unit>
}
