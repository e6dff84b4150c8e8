/*
 * Fetches, searches and links contact and account records that belong to a parent record, by
 * building request paths and string parameter maps and passing them to ApiClient. Most reads go
 * through fetchList or fetchRecord. These check the network and a positive recordId, call the
 * client, and hand the returned JSON to RecordMapper. Client failures are passed back to the
 * caller unchanged. Public methods choose a variant by Module: CONTACTS gets the contact variant
 * and every other module falls through to accounts. One shared instance lives in the companion
 * until clearInstance drops it.
 */
package app.relations

import ai.result.Result2
import android.text.TextUtils
import app.analytics.ContactSearchSettings
import app.callbacks.FilterStore
import app.parse.RecordMapper
import app.sort.SortOptionsStore
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import com.zoho.support.util.ZDeskAPIException
import com.zoho.support.util.isNullOrEmpty
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no mutable state of its own beyond the two constructor dependencies, so each request
 * builds its parameters from scratch.
 */
class RelatedRecordRepository(
    private val networkUtility: ApiClient,
    private val parser: RecordMapper
) : RelatedRecordApi {

    /**
     * Uses a fixed lastName sort and asks the server to include accounts; paging values are
     * stringified, so from=20, limit=10 yields "from"="20" and "limit"="10".
     */
    private suspend fun fetchContactsPage(recordId: Long, from: Int, limit: Int): Result2<*> {
        val path = networkUtility.contactListPath()
        val params = hashMapOf(
            "sortBy" to "lastName",
            "include" to "accounts",
            "limit" to limit.toString(),
            "from" to from.toString()
        )
        return fetchList(path, params, Module.CONTACTS, recordId)
    }

    /**
     * The sort key comes from SortOptionsStore for this record, view and module. addFilters runs
     * after the base map is built so it can append either filterId or filters.
     */
    private suspend fun fetchContactsByView(
        recordId: Long,
        viewId: Long,
        from: Int,
        limit: Int
    ): Result2<*> {
        val path = networkUtility.contactListPath()
        val params = hashMapOf(
            "sortBy" to SortOptionsStore.getDefaultSortKey(recordId.toString(), viewId.toString(), Module.CONTACTS),
            "limit" to limit.toString(),
            "from" to from.toString(),
            "viewId" to viewId.toString()
        )
        addFilters(params, recordId, Module.CONTACTS)
        return fetchList(path, params, Module.CONTACTS, recordId)
    }

    /**
     * A new map is built on every call, and only fetchRecord passes it to the client, as a
     * separate argument from the query parameters.
     */
    private fun buildFeatureFlags(): HashMap<String, String> {
        val flags = hashMapOf<String, String>()
        flags["featureFlags"] = "apiName,lookUp,formulaField"
        return flags
    }

    /**
     * Network is checked first, so being offline with recordId 0 reports NETWORK_UNAVAILABLE
     * rather than PRECONDITION_FAILED. A null return means both checks passed, which lets callers
     * write ?.let { return it }.
     */
    private fun validateRecordId(recordId: Long): Result2.Failure? {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))
        return null
    }

    /**
     * recordId identifies the parent and is used for validation and the request, while accountId
     * only selects the path.
     */
    private suspend fun fetchAccount(recordId: Long, accountId: Long): Result2<*> {
        val path = networkUtility.accountByIdPath(accountId)
        val params = hashMapOf("include" to "owner")
        return fetchRecord(path, recordId, params, Module.ACCOUNTS)
    }

    /**
     * Accounts are always sorted by accountName here and, unlike the contacts page, nothing extra
     * is included.
     */
    private suspend fun fetchAccountsPage(recordId: Long, from: Int, limit: Int): Result2<*> {
        val path = networkUtility.accountListPath()
        val params = hashMapOf(
            "sortBy" to "accountName",
            "limit" to limit.toString(),
            "from" to from.toString()
        )
        return fetchList(path, params, Module.ACCOUNTS, recordId)
    }

    private suspend fun fetchAccountsByView(
        recordId: Long,
        viewId: Long,
        from: Int,
        limit: Int
    ): Result2<*> {
        val path = networkUtility.accountListPath()
        val params = hashMapOf(
            "sortBy" to SortOptionsStore.getDefaultSortKey(recordId.toString(), viewId.toString(), Module.ACCOUNTS),
            "limit" to limit.toString(),
            "from" to from.toString(),
            "viewId" to viewId.toString()
        )
        addFilters(params, recordId, Module.ACCOUNTS)
        return fetchList(path, params, Module.ACCOUNTS, recordId)
    }

    /**
     * Includes both owner and accounts, whereas the account detail request includes only owner.
     */
    private suspend fun fetchContact(recordId: Long, contactId: Long): Result2<*> {
        val path = networkUtility.contactByIdPath(contactId)
        val params = hashMapOf("include" to "owner,accounts")
        return fetchRecord(path, recordId, params, Module.CONTACTS)
    }

    /**
     * Criterion 1 excludes the given contact id, sent as a string; a non-empty query adds
     * criterion 2 on Account Name. These positions are what the pattern "1and(2)" in
     * searchAccountsAdvanced refers to.
     */
    @Throws(JSONException::class)
    fun buildAccountQueries(contactId: Long, searchQuery: String): JSONArray {
        val queries = JSONArray()

        val criteria = JSONObject()
        criteria.put("fieldName", "Contact Id")
        criteria.put("condition", "isn't")
        criteria.put("value", JSONArray().put(contactId.toString()))
        queries.put(criteria)

        if (!searchQuery.isNullOrEmpty()) {
            val fields = listOf("Account Name")
            for (field in fields) {
                val attr = JSONObject().apply {
                    put("fieldName", field)
                    put("condition", "starts with")
                    put("value", JSONArray().put(searchQuery))
                }
                queries.put(attr)
            }
        }
        return queries
    }

    /**
     * Criterion 1 excludes the account id, put as a number rather than a string; a non-empty query
     * adds six prefix criteria at positions 2 to 7.
     */
    @Throws(JSONException::class)
    fun buildContactQueries(accountId: Long, searchQuery: String): JSONArray {
        val queries = JSONArray()

        val accountIdFilter = JSONObject()
        accountIdFilter.put("fieldName", "Account Id")
        accountIdFilter.put("condition", "isn't")
        accountIdFilter.put("value", JSONArray().put(accountId))
        queries.put(accountIdFilter)

        if (!searchQuery.isNullOrEmpty()) {
            // The order of this list fixes each field's position, and the pattern
            // "1and(2or3or4or5or6or7)" in searchContactsAdvanced depends on that numbering.
            val fields = listOf("Contact Name", "Email", "Phone", "Mobile", "First Name", "Last Name")
            for (field in fields) {
                val attr = JSONObject().apply {
                    put("fieldName", field)
                    put("condition", "starts with")
                    put("value", JSONArray().put(searchQuery))
                }
                queries.put(attr)
            }
        }
        return queries
    }

    /**
     * A query such as "acme" becomes _all="acme*" for a prefix match. contactId is sent only when
     * filtering by CONTACTS and the id is positive.
     */
    private suspend fun searchAccounts(
        recordId: Long, query: String, contactId: Long,
        filterType: EntityType, from: Int, limit: Int
    ): Result2<*> {
        val path = networkUtility.accountSearchPath()
        val params = hashMapOf("limit" to limit.toString(), "from" to from.toString())
        params["sortBy"] = "accountName"
        if (!query.isNullOrEmpty()) params["_all"] = "$query*"
        if (filterType == EntityType.CONTACTS && contactId > 0) params["contactId"] = contactId.toString()
        return fetchList(path, params, Module.ACCOUNTS, recordId)
    }

    /**
     * Both branches build the same query list; only the pattern differs. An empty query yields a
     * single criterion, so the pattern must be "1".
     */
    private suspend fun searchAccountsAdvanced(
        recordId: Long, query: String, contactId: Long,
        filterType: EntityType, from: Int, limit: Int
    ): Result2<*> {
        val path = networkUtility.advancedSearchPath()
        val payload = JSONObject()

        payload.put("limit", limit.toString())
        payload.put("from", from.toString())
        payload.put("sortBy", "accountName")
        payload.put("module", "accounts")

        if (query.isNullOrEmpty()) {
            payload.put("pattern", "1")
            payload.put("queries", buildAccountQueries(contactId, query))
        }
        else {
            payload.put("pattern", "1and(2)")
            payload.put("queries", buildAccountQueries(contactId, query))
        }

        return postJsonList(recordId, path, payload, Module.ACCOUNTS)
    }

    /**
     * accountId feeds the exclusion criterion; the payload keeps limit and from as strings, like
     * the GET-based requests.
     */
    private suspend fun searchContactsAdvanced(
        recordId: Long, query: String, accountId: Long,
        filterType: EntityType, from: Int, limit: Int
    ): Result2<*> {
        val path = networkUtility.advancedSearchPath()
        val payload = JSONObject()

        payload.put("limit", limit.toString())
        payload.put("from", from.toString())
        payload.put("sortBy", "lastName")
        payload.put("module", "contacts")

        if (query.isNullOrEmpty()) {
            payload.put("pattern", "1")
            payload.put("queries", buildContactQueries(accountId, query))
        }
        else {
            payload.put("pattern", "1and(2or3or4or5or6or7)")
            payload.put("queries", buildContactQueries(accountId, query))
        }

        return postJsonList(recordId, path, payload, Module.CONTACTS)
    }

    /**
     * The account filter is added only for EntityType.ACCOUNTS with a positive accountId;
     * otherwise the search spans all contacts matching the query.
     */
    private suspend fun searchContacts(
        recordId: Long, query: String, accountId: Long,
        filterType: EntityType, from: Int, limit: Int
    ): Result2<*> {
        val path = networkUtility.contactSearchPath()
        val params = hashMapOf("limit" to limit.toString(), "from" to from.toString())
        if (!query.isNullOrEmpty()) params["_all"] = "$query*"
        params["sortBy"] = "lastName"
        if (filterType == EntityType.ACCOUNTS && accountId > 0) params["accountId"] = accountId.toString()
        return fetchList(path, params, Module.CONTACTS, recordId)
    }

    /**
     * Casts the success payload to JSONObject. A null result from parseDetailByModule becomes
     * UNKNOWN_ERROR instead of a success with no data.
     */
    private suspend fun fetchRecord(
        path: String, recordId: Long, params: HashMap<String, String>, module: Module
    ): Result2<*> {
        validateRecordId(recordId)?.let { return it }
        val result = networkUtility.getRecord(path, recordId.toString(), params, buildFeatureFlags())
        return when (result) {
            is Result2.Success<*> -> {
                val parsed = parser.parseDetailByModule(result.data as JSONObject, recordId, module)
                if (parsed != null) Result2.Success(parsed)
                else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
            }
            is Result2.Failure -> result
        }
    }

    /**
     * Ids are comma-joined into one parameter, so [5, 9] is sent as ids="5,9".
     */
    override suspend fun fetchContactsByIds(recordId: Long, ids: List<Long>): Result2<*> {
        val path = networkUtility.contactsByIdsPath()
        val params = hashMapOf("ids" to TextUtils.join(",", ids))
        return fetchList(path, params, Module.CONTACTS, recordId)
    }

    /**
     * A response without a "data" array is treated as an empty list, so parseRecordList always
     * receives a JSONArray.
     */
    private suspend fun fetchList(
        path: String, params: HashMap<String, String>, module: Module, recordId: Long
    ): Result2<*> {
        validateRecordId(recordId)?.let { return it }
        val result = networkUtility.getList(path, recordId.toString(), params)
        return when (result) {
            is Result2.Success<*> -> {
                val arr = (result.data as JSONObject).optJSONArray("data") ?: JSONArray()
                Result2.Success(parser.parseRecordList(arr, recordId, module))
            }
            else -> result as Result2.Failure
        }
    }

    /**
     * Repeats the validateRecordId checks in the same order. Unlike fetchList, it expects the
     * success payload to be the JSONArray itself rather than an object wrapping "data".
     */
    private suspend fun postJsonList(
        recordId: Long, path: String, payload: JSONObject, module: Module
    ): Result2<*> {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))

        val result = networkUtility.postJson(path, recordId.toString(), payload.toString())

        return when (result) {
            is Result2.Success<*> -> {
                val arr = result.data as JSONArray
                Result2.Success(parser.parseRecordList(arr, recordId, module))
            }
            else -> result as Result2.Failure
        }
    }

    // A saved filter id takes precedence over custom filter criteria.
    private fun addFilters(params: HashMap<String, String>, recordId: Long, module: Module) {
        // The department id from ContactSearchSettings is part of the lookup key, so the same
        // record can have different saved filters per department.
        val filterId = FilterStore.getNameForRecord(recordId, ContactSearchSettings.getRequestDepartmentId(), module)
        if (filterId != null) {
            params["filterId"] = filterId
            return
        }
        val criteria = FilterStore.getCriteriaJsonForRecord(recordId, ContactSearchSettings.getRequestDepartmentId(), module)
        // An empty criteria array adds nothing, leaving the request unfiltered.
        if (criteria.length() > 0) params["filters"] = criteria.toString()
    }

    /**
     * A non-positive recordId or an empty id list reports DOWNLOAD_FAILED. Any module other than
     * ACCOUNTS is treated as contacts, so ids [3, 4] give the body {"contactIds":[3,4]}.
     */
    override suspend fun attachRecords(
        recordId: Long, ids: ArrayList<Long>, module: Module
    ): Result2<*> {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0 || ids.isEmpty()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))

        val isAccount = module == Module.ACCOUNTS
        val relations = if (isAccount) "accounts" else "contacts"
        val path = networkUtility.moduleRelationPath(relations)
        val key = if (isAccount) "accountIds" else "contactIds"

        val array = JSONArray()
        for (id in ids) {
            array.put(id)
        }
        val body = JSONObject().put(key, array).toString()

        return networkUtility.putRelated(path, recordId.toString(), body)
    }

    /**
     * Single-id form of attachRecords: relatedId 8 with ACCOUNTS sends {"accountIds":[8]}.
     */
    override suspend fun attachRecord(
        recordId: Long, relatedId: Long, module: Module
    ): Result2<*> {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0 || relatedId <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))

        val isAccount = module == Module.ACCOUNTS
        val relations = if (isAccount) "accounts" else "contacts"
        val path = networkUtility.moduleRelationPath(relations)
        val key = if (isAccount) "accountIds" else "contactIds"
        val body = JSONObject().put(key, JSONArray().put(relatedId)).toString()

        return networkUtility.putRelated(path, recordId.toString(), body)
    }

    /**
     * Only recordId and relatedId are validated here; the related id is sent as crmAccountId for
     * accounts and contactId otherwise.
     */
    override suspend fun fetchCrmRecord(
        recordId: Long, relatedId: Long, module: Module
    ): Result2<*> {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0 || relatedId <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))

        val isAccount = module == Module.ACCOUNTS
        val path = if (isAccount) networkUtility.accountRelatedPath() else networkUtility.contactRelatedPath()
        val params = hashMapOf<String, String>()
        params[if (isAccount) "crmAccountId" else "contactId"] = relatedId.toString()

        val result = networkUtility.getList(path, recordId.toString(), params)
        return when (result) {
            is Result2.Success<*> -> {
                val payload = result.data as JSONObject
                // The response may wrap the record in a "data" array, in which case only the first
                // element is used and an empty array reports UNSUCCESSFUL_SERVER_RESPONSE. Without
                // "data", the whole payload is taken as the record.
                val recordJson = if (payload.has("data")) {
                    payload.getJSONArray("data").optJSONObject(0)
                        ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
                } else {
                    payload
                }

                // A null from toSyncItem reports DOWNLOAD_FAILED.
                val item = parser.toSyncItem(recordJson, recordId, relatedId, module)
                if (item != null) Result2.Success(item)
                else Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.DOWNLOAD_FAILED))
            }
            is Result2.Failure -> result
        }
    }

    /**
     * For CONTACTS, the contactId argument is forwarded as the account id that searchContacts
     * filters on.
     */
    override suspend fun search(
        recordId: Long,
        query: String,
        contactId: Long,
        filterType: EntityType,
        from: Int,
        limit: Int,
        module: Module
    ): Result2<*> = when (module) {
        Module.CONTACTS -> searchContacts(recordId, query, contactId, filterType, from, limit)
        else -> searchAccounts(recordId, query, contactId, filterType, from, limit)
    }

    /**
     * Like search, but posts a query payload to the advanced search path instead of sending GET
     * parameters; contactId again serves as the account id for contacts.
     */
    override suspend fun searchAdvanced(
        recordId: Long,
        query: String,
        contactId: Long,
        filterType: EntityType,
        from: Int,
        limit: Int,
        module: Module
    ): Result2<*> {
        return when (module) {
            Module.CONTACTS -> searchContactsAdvanced(recordId, query, contactId, filterType, from, limit)
            else -> searchAccountsAdvanced(recordId, query, contactId, filterType, from, limit)
        }
    }

    /**
     * For type "contacts", ids [7] are sent as
     * {"data":[{"id":7,"isAccountTicketsViewable":false}]}; for any other type they are sent as
     * {"ids":["7"]}. A ZDeskAPIException is mapped through fromDeskCode and any other exception
     * becomes UNKNOWN_ERROR.
     */
    override suspend fun setRecordIds(
        recordId: Long,
        ids: ArrayList<Long>,
        type: String,
        relatedId: Long,
        field: String
    ): Result2<*> {
        // The path is built before the try block, so anything thrown by fieldPath is not converted
        // into a Failure.
        val path = networkUtility.fieldPath(relatedId, type, field)
        return try {
            val body = JSONObject()
            if (type == "contacts") {
                val entries = ids.map {
                    JSONObject()
                        .put("id", it)
                        .put("isAccountTicketsViewable", false)
                }
                body.put("data", JSONArray(entries))
            } else {
                val values = JSONArray()
                for (id in ids) {
                    values.put(id.toString())
                }
                body.put("ids", values)
            }

            val result = networkUtility.postBatch(path, recordId.toString(), body.toString())
            // A success is rewrapped with the same data, so the caller gets the raw server payload
            // without parsing.
            when (result) {
                is Result2.Success<*> -> Result2.Success(result.data)
                is Result2.Failure -> result
            }
        } catch (e: ZDeskAPIException) {
            Result2.Failure(ErrorResponse.fromDeskCode(e.errorCode))
        } catch (e: Exception) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.UNKNOWN_ERROR))
        }
    }

    /**
     * relatedId is the contact or account to load, and recordId is the parent used for validation.
     */
    override suspend fun fetchRecordById(
        recordId: Long,
        relatedId: Long,
        module: Module
    ): Result2<*> = when (module) {
        Module.CONTACTS -> fetchContact(recordId, relatedId)
        else -> fetchAccount(recordId, relatedId)
    }

    /**
     * Unsorted dispatch of the plain paged list; the sort order is fixed per module inside the
     * helpers.
     */
    override suspend fun fetchPage(
        recordId: Long,
        from: Int,
        limit: Int,
        module: Module
    ): Result2<*> = when (module) {
        Module.CONTACTS -> fetchContactsPage(recordId, from, limit)
        else -> fetchAccountsPage(recordId, from, limit)
    }

    /**
     * orgId must be positive but departmentId is not checked. departmentId goes both into the
     * query and to toModuleStats, which receives the raw JSONObject.
     */
    override suspend fun fetchStatistics(
        recordId: Long,
        departmentId: Long,
        orgId: Long,
        module: Module
    ): Result2<*> {
        if (!networkUtility.isNetworkAvailable()) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        if (recordId <= 0 || orgId <= 0) return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))

        val type = if (module == Module.CONTACTS) "contacts" else "accounts"
        val path = networkUtility.departmentPath(type, orgId)
        val params = hashMapOf("departmentId" to departmentId.toString())

        val result = networkUtility.getList(path, recordId.toString(), params)
        return when (result) {
            is Result2.Success<*> -> Result2.Success(
                parser.toModuleStats(result.data as JSONObject, recordId, departmentId, orgId, module)
            )
            is Result2.Failure -> result
        }
    }

    /**
     * View-based paging applies the stored sort key and saved filters for this record and view.
     */
    override suspend fun fetchByView(
        recordId: Long,
        viewId: Long,
        from: Int,
        limit: Int,
        module: Module
    ): Result2<*> = when (module) {
        Module.CONTACTS -> fetchContactsByView(recordId, viewId, from, limit)
        else -> fetchAccountsByView(recordId, viewId, from, limit)
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var sInstance: RelatedRecordRepository? = null

        /**
         * After clearing, the next getInstance call builds a new repository from whatever
         * dependencies it is given.
         */
        fun clearInstance() {
            sInstance = null
        }

        /**
         * Double-checked locking: the second null check inside synchronized stops two threads from
         * each creating an instance. Once an instance exists, the arguments of later calls are
         * ignored.
         */
        @JvmStatic
        fun getInstance(
            networkUtility: ApiClient,
            parser: RecordMapper
        ): RelatedRecordRepository =
            sInstance ?: synchronized(this) {
                sInstance ?: RelatedRecordRepository(networkUtility, parser).also {
                    sInstance = it
                }
            }
    }
}
