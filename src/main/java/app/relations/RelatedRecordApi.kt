/*
 * Every call returns Result2<*>, so a caller must check Success or Failure and cast the data to
 * the type it expects. Each call takes the record id first. Most calls take a Module, but
 * setRecordIds takes a type string and a field name instead.
 */
package app.relations

import ai.result.Result2
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType

/**
 * The server side of contacts and accounts and their related records; every call suspends until
 * the server answers.
 */
interface RelatedRecordApi {
    suspend fun fetchContactsByIds(recordId: Long, ids: List<Long>): Result2<*>

    /**
     * Takes an ArrayList of ids, where attachRecord takes a single related id.
     */
    suspend fun attachRecords(recordId: Long, ids: ArrayList<Long>, module: Module): Result2<*>

    suspend fun attachRecord(recordId: Long, relatedId: Long, module: Module): Result2<*>

    suspend fun fetchCrmRecord(recordId: Long, relatedId: Long, module: Module): Result2<*>

    /**
     * Has the same parameters as searchAdvanced. from and limit page the results.
     */
    suspend fun search(recordId: Long, query: String, contactId: Long, filterType: EntityType, from: Int, limit: Int, module: Module): Result2<*>

    suspend fun searchAdvanced(recordId: Long, query: String, contactId: Long, filterType: EntityType, from: Int, limit: Int, module: Module): Result2<*>

    /**
     * Its relatedId, type and field are the three values ApiClient.fieldPath puts into a
     * "$type/$relatedId/$field" path.
     */
    suspend fun setRecordIds(recordId: Long, ids: ArrayList<Long>, type: String, relatedId: Long, field: String): Result2<*>

    suspend fun fetchRecordById(recordId: Long, relatedId: Long, module: Module): Result2<*>

    suspend fun fetchPage(recordId: Long, from: Int, limit: Int, module: Module): Result2<*>

    /**
     * Takes orgId as a Long, while ApiClient's calls take the org id as a String.
     */
    suspend fun fetchStatistics(recordId: Long, departmentId: Long, orgId: Long, module: Module): Result2<*>

    suspend fun fetchByView(recordId: Long, viewId: Long, from: Int, limit: Int, module: Module): Result2<*>
}
