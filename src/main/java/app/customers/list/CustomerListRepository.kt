/*
 * Builds sorted, paged and searched customer lists from contact or account DAO queries, wrapping
 * each row in a RecordTarget, and writes fetched pages back into the local store. Each public
 * method branches on the Module: CONTACTS uses the contact queries and ContactTarget, and every
 * other module falls into the account branch with AccountTarget. The process and sync methods
 * unwrap the targets and, when newOrder is true, remove stored ids that are missing from the
 * incoming page before saving the records. Primary links come from mappings whose mappingType is
 * "PRIMARY", and the matching account is marked by setting isSynced.
 */
package app.customers.list

import app.account.AccountListEntity
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import contacts.ContactSummary
import app.entity.ContactAccountMapper
import app.entity.ContactAccountMapping
import app.entity.RecordTarget
import app.entity.IdPair

/**
 * Repository combining all customer DAO contracts.
 */
interface CustomerListRepository : ContactsDao, AccountsDao, ContactQueriesDao, AccountQueriesDao,
    CustomerIdsDao, CustomerMappingDao {

    /**
     * Orders the given customerIds with sortBy; isLookup picks between the plain id lookup and the
     * query variant for either module.
     */
    fun sortCustomers(
        customerId: Long,
        customerIds: List<Long>,
        module: Module,
        sortBy: String,
        isLookup: Boolean
    ): List<RecordTarget> =
        when (module) {
            // Only CONTACTS is matched explicitly, so any other Module value, not just ACCOUNTS,
            // takes the account branch.
            Module.CONTACTS -> {
                if (isLookup)
                    listByIds(customerId, customerIds, sortBy).map { RecordTarget.ContactTarget(it) }
                else
                    listByIdsAndQuery(customerId, customerIds, sortBy).map { RecordTarget.ContactTarget(it) }
            }

            else -> {
                if (isLookup)
                    listByIds2(customerId, customerIds, sortBy).map { RecordTarget.AccountTarget(it) }
                else
                    listByIdsAndQuery2(customerId, customerIds, sortBy).map { RecordTarget.AccountTarget(it) }
            }
        }

    /**
     * Plain paging with offset and limit and no search text; contacts come from listRecent and
     * accounts from listPage2.
     */
    fun listCustomers(customerId: Long, module: Module, offset: Int, limit: Int): List<RecordTarget> =
        when (module) {
            Module.CONTACTS -> listRecent(customerId, offset, limit).map { RecordTarget.ContactTarget(it) }
            else -> listPage2(customerId, offset, limit).map { RecordTarget.AccountTarget(it) }
        }

    /**
     * Searches within the customer identified by entityTypeId; the entityType argument is not read
     * in this method, only in searchCustomersByType.
     */
    fun searchCustomers(
        customerId: Long,
        query: String,
        module: Module,
        entityTypeId: Long,
        entityType: EntityType,
        offset: Int,
        limit: Int
    ): List<RecordTarget> =
        when (module) {
            Module.CONTACTS ->
                listFiltered(customerId, entityTypeId, query, offset, limit).map { RecordTarget.ContactTarget(it) }

            else -> {
                // Takes the first "PRIMARY" mapping between entityTypeId and customerId; when
                // there is none, primaryAccountId is null and no account in the page gets flagged.
                val primaryAccountId = findBetween(entityTypeId, customerId)
                    .firstOrNull { it.mappingType == "PRIMARY" }?.accountId

                listFiltered2(customerId, entityTypeId, query, offset, limit)
                    .map { account ->
                        // flag the primary account of the contact
                        if (primaryAccountId == account.accountId) {
                            // The flag is set on the fetched account object itself before it is
                            // wrapped, so the returned target carries it.
                            account.isSynced = true
                        }
                        RecordTarget.AccountTarget(account)
                    }
            }
        }

    /**
     * Picks a narrower query only when the other module's entity is named with a positive
     * entityTypeId; otherwise it falls back to a whole-module text search.
     */
    fun searchCustomersByType(
        customerId: Long,
        query: String,
        module: Module,
        entityTypeId: Long,
        entityType: EntityType,
        offset: Int,
        limit: Int
    ): List<RecordTarget> =
        when (module) {
            Module.CONTACTS -> {
                // Contacts are limited to one account only for EntityType.ACCOUNTS with
                // entityTypeId above 0, so an id of 0 or below searches all contacts.
                if (entityType == EntityType.ACCOUNTS && entityTypeId > 0) {
                    listMatchingByAccount(customerId, query, entityTypeId, offset, limit)
                        .map { RecordTarget.ContactTarget(it) }
                } else {
                    listSearch(customerId, query, offset, limit).map { RecordTarget.ContactTarget(it) }
                }
            }

            else -> {
                if (entityType == EntityType.CONTACTS && entityTypeId > 0) {
                    // Here offset and limit are passed into the parameters named isChangedEtag and
                    // isNewRecord of filterContactsLocally, which filters and pages in memory
                    // rather than in the query.
                    filterContactsLocally(customerId, entityTypeId, query, offset, limit)
                } else {
                    listByQuery2(customerId, query, offset, limit).map { RecordTarget.AccountTarget(it) }
                }
            }
        }

    /**
     * Each element must match the module, ContactTarget for CONTACTS and AccountTarget otherwise,
     * because the unchecked casts throw ClassCastException on a mismatch.
     */
    suspend fun processCustomerRecords(
        modifyRecords: List<RecordTarget>,
        customerId: Long,
        type: Module,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        when (type) {
            Module.CONTACTS -> {
                val contacts = modifyRecords.map { (it as RecordTarget.ContactTarget).contact }
                syncContactLinks(contacts, customerId, isChangedEtag, isNewRecord, newOrder)
            }
            else -> {
                val accounts = modifyRecords.map { (it as RecordTarget.AccountTarget).account }
                syncAccountLinks(accounts, customerId, isChangedEtag, isNewRecord, newOrder)
            }
        }
    }

    /**
     * Loads every account linked to the contact subFormId, filters by text and pages the result in
     * memory.
     */
    private fun filterContactsLocally(
        recordsId: Long,
        subFormId: Long,
        search: String,
        isChangedEtag: Int,
        isNewRecord: Int
    ): List<RecordTarget> {
        val mappings = findBetween(subFormId, recordsId)
        val primaryAccountId = mappings
            .firstOrNull { it.mappingType == "PRIMARY" }?.accountId

        val accountIds = mappings.map { it.accountId }
        // The name match ignores case, while the email match is case-sensitive and skips accounts
        // whose email is null.
        val accounts = listForIds2(recordsId, accountIds).filter {
            it.name.contains(search, ignoreCase = true) ||
                it.email?.contains(search) == true
        }

        // Returning early keeps the empty case out of the slicing below.
        if (accounts.isEmpty()) return emptyList()

        // The end index is computed in Long so that offset plus limit cannot overflow Int before
        // it is capped at the list size; with 5 matches, offset 2 and limit 10 it is min(12, 5) =
        // 5.
        val end = minOf(isChangedEtag.toLong() + isNewRecord, accounts.size.toLong()).toInt()
        // The whole list is kept only when isChangedEtag is 0 and it has fewer than isNewRecord
        // entries. Otherwise it is cut to at most isNewRecord entries starting at index
        // isChangedEtag. With 5 matches, isChangedEtag 0 and isNewRecord 3, the first 3 are returned.
        val sublist = if (isChangedEtag == 0 && accounts.size < isNewRecord) {
            accounts
        } else {
            accounts.slice(isChangedEtag until end)
        }

        // Same primary flagging as searchCustomers, applied only to the page being returned.
        return sublist.map { account ->
            if (primaryAccountId == account.accountId) {
                account.isSynced = true
            }
            RecordTarget.AccountTarget(account)
        }
    }

    /**
     * Same unwrapping as processCustomerRecords, but routes to the query-scoped sync methods so
     * stale-id removal only looks at rows matching query.
     */
    suspend fun processCustomerQuery(
        modifyRecords: List<RecordTarget>,
        query: String,
        customerId: Long,
        type: Module,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        when (type) {
            Module.CONTACTS -> {
                val records = modifyRecords.map { (it as RecordTarget.ContactTarget).contact }
                syncContacts(records, query, customerId, isChangedEtag, isNewRecord, newOrder)
            }

            else -> {
                val records = modifyRecords.map { (it as RecordTarget.AccountTarget).account }
                syncAccountsByQuery(records, query, customerId, isChangedEtag, isNewRecord, newOrder)
            }
        }
    }

    /**
     * Replaces the links between recordId and its related records: the ids linked now are compared
     * with the ids in mappings, and the records and mappings are then saved.
     */
    suspend fun syncCustomerRelations(
        records: List<RecordTarget>,
        mappings: List<ContactAccountMapper>,
        customerId: Long,
        recordId: Long,
        type: Module,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        if (type == Module.CONTACTS) {
            // For contacts the stored ids come from findAll and are compared with contactId; the
            // account branch below reads accountId from findBetween.
            val oldRecordIds = findAll(recordId, customerId)
            if (oldRecordIds.isNotEmpty()) {
                val newRecordIds = mappings.map { it.contactId }
                // Ids linked before but absent from mappings; with old ids [4, 5, 6] and mapping
                // contact ids [5], deleteIds is {4, 6}.
                val deleteIds = oldRecordIds.subtract(newRecordIds.toSet())
                // The difference is only acted on when newOrder is true; otherwise stale links are
                // kept and only the new ones are written.
                if (newOrder) {
                    upsertAll(deleteIds.map { IdPair(customerId, it) })
                    // The contacts branch builds ContactAccountMapping as (customerId, contactId,
                    // recordId), while the account branch passes (customerId, recordId,
                    // accountId).
                    insertAll(deleteIds.map { ContactAccountMapping(customerId, it, recordId) })
                }
            }

            // Saving records and mappings is skipped entirely for an empty page, even if mappings
            // is not empty.
            if (records.isNotEmpty()) {
                saveAllItems(records.map { (it as RecordTarget.ContactTarget).contact })
                updateAll(mappings)
            }
        } else {
            val oldRecordIds = findBetween(recordId, customerId).map { it.accountId }
            if (oldRecordIds.isNotEmpty()) {
                val newRecordIds = mappings.map { it.accountId }
                // Same set difference as the contacts branch, keyed by accountId instead of
                // contactId.
                val deleteItems = oldRecordIds.subtract(newRecordIds.toSet())
                if (newOrder) {
                    removeAccountIds(deleteItems.map { IdPair(customerId, it) })
                    insertAll(deleteItems.map { ContactAccountMapping(customerId, recordId, it) })
                }
            }

            if (records.isNotEmpty()) {
                saveAll(records.map { (it as RecordTarget.AccountTarget).account })
                updateAll(mappings)
            }
        }
    }

    suspend fun syncContacts(
        records: List<ContactSummary>,
        search: String,
        customerId: Long,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        // Removal runs before the empty check, so an empty incoming page with newOrder true
        // removes every stored contact the query returns; with stored ids [(1,5),(1,6)] and no
        // records, both are passed on.
        if (newOrder) {
            val contacts = findContactIdsByQuery(customerId, search, isChangedEtag, isNewRecord)
            if (contacts.isNotEmpty()) {
                removeMissingCustomers(
                    contacts,
                    records.map { IdPair(it.orgId, it.contactId) },
                    Module.CONTACTS
                )
            }
        }

        if (records.isEmpty()) return
        // Contacts are saved before their mappings so that each mapping refers to a stored
        // contact.
        saveAllItems(records)

        val mappings = ArrayList<ContactAccountMapper>()
        val details = ArrayList<AccountListEntity>()
        records.forEach { record ->
            record.entity?.let {
                mappings.add(
                    ContactAccountMapper(record.orgId, record.contactId, it.accountId, "PRIMARY")
                )
                details.add(it)
            }
        }
        // The collected accounts go to deleteAll before updateAll writes the mappers, so both
        // lists stay in the order of the records.
        deleteAll(details)
        updateAll(mappings)
    }

    /**
     * Same steps as syncContacts, except that the stored page to compare against comes from
     * listPage by recordId instead of a text query.
     */
    suspend fun syncContactLinks(
        records: List<ContactSummary>,
        recordId: Long,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        if (newOrder) {
            val contacts = listPage(recordId, isChangedEtag, isNewRecord)
            if (contacts.isNotEmpty()) {
                removeMissingCustomers(
                    contacts,
                    records.map { IdPair(it.orgId, it.contactId) },
                    Module.CONTACTS
                )
            }
        }

        if (records.isEmpty()) return
        saveAllItems(records)

        val mappings = ArrayList<ContactAccountMapper>()
        val details = ArrayList<AccountListEntity>()
        records.forEach { record ->
            record.entity?.let {
                mappings.add(
                    ContactAccountMapper(record.orgId, record.contactId, it.accountId, "PRIMARY")
                )
                details.add(it)
            }
        }
        deleteAll(details)
        updateAll(mappings)
    }

    /**
     * Account counterpart of syncContacts: compares with listMatching for the search text and
     * saves accounts, writing no mappings.
     */
    suspend fun syncAccountsByQuery(
        records: List<AccountListEntity>,
        search: String,
        customerId: Long,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        if (newOrder) {
            val accounts = listMatching(customerId, search, isChangedEtag, isNewRecord)
            if (accounts.isNotEmpty()) {
                removeMissingCustomers(
                    accounts,
                    records.map { IdPair(it.orgId, it.accountId) },
                    Module.ACCOUNTS
                )
            }
        }

        if (records.isEmpty()) return
        saveAll(records)
    }

    /**
     * Like syncAccountsByQuery but compares with listRecent2 pages, with no search text.
     */
    suspend fun syncAccountLinks(
        records: List<AccountListEntity>,
        customerId: Long,
        isChangedEtag: Int,
        isNewRecord: Int,
        newOrder: Boolean
    ) {
        if (newOrder) {
            val accounts = listRecent2(customerId, isChangedEtag, isNewRecord)
            if (accounts.isNotEmpty()) {
                removeMissingCustomers(
                    accounts,
                    records.map { IdPair(it.orgId, it.accountId) },
                    Module.ACCOUNTS
                )
            }
        }

        if (records.isEmpty()) return
        saveAll(records)
    }

    /**
     * Removes stored ids absent from the new page, through removeAccountIds for ACCOUNTS and
     * upsertAll for any other module.
     */
    suspend fun removeMissingCustomers(
        oldRecords: List<IdPair>,
        newRecords: List<IdPair>,
        type: Module
    ) {
        val deleted = findRemovedIds(oldRecords, newRecords)
        if (deleted.isNotEmpty()) {
            if (type == Module.ACCOUNTS) {
                removeAccountIds(deleted.toList())
            } else {
                upsertAll(deleted.toList())
            }
        }
    }

    /**
     * Set difference by IdPair equality, so an id is kept only if no equal pair is in the new
     * list; previous [(1,10),(1,11)] and new [(1,11)] give {(1,10)}, and duplicates in previous
     * collapse to one entry.
     */
    fun findRemovedIds(previousAccountsIds: List<IdPair>, newAccountsIds: List<IdPair>): Set<IdPair> =
        previousAccountsIds.subtract(newAccountsIds.toSet())
}
